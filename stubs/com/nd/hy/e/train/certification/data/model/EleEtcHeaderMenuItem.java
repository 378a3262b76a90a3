// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): an item of the
// header menu (icon, title, id).
package com.nd.hy.e.train.certification.data.model;

public class EleEtcHeaderMenuItem {

    private final int mIconRes;
    private final String mTitle;
    private final int mId;

    public EleEtcHeaderMenuItem(int iconRes, String title, int id) {
        mIconRes = iconRes;
        mTitle = title;
        mId = id;
    }

    public int getIconRes() { return mIconRes; }
    public String getTitle() { return mTitle; }
    public int getId() { return mId; }
}
