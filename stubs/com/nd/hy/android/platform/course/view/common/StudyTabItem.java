// Stand-in for the course platform SDK (older generation): a tab of the study page as the plugins see it.
package com.nd.hy.android.platform.course.view.common;

public class StudyTabItem {

    private final String mId;

    public StudyTabItem(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
