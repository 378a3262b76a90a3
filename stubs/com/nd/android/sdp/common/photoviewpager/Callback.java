// Stand-in for the in-house picture viewer's host callback: the list view a picture opens from.
package com.nd.android.sdp.common.photoviewpager;

import android.widget.ImageView;

public interface Callback {
    ImageView getPreviewView(String url);
}
