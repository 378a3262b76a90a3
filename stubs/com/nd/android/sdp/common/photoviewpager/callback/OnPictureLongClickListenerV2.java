// Stand-in for the photo viewer library: a long press on a picture of the viewer.
package com.nd.android.sdp.common.photoviewpager.callback;

import android.view.View;

public interface OnPictureLongClickListenerV2 {
    boolean onPictureLongClick(View view, String url);
}
