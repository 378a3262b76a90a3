// Stand-in for the photo viewer library: told when the viewer's root view exists.
package com.nd.android.sdp.common.photoviewpager.callback;

import android.view.View;

public interface OnViewCreatedListener {
    void onViewCreated(View view);
}
