// Stand-in for the in-house picture viewer's callback once its view (a RelativeLayout) is made.
package com.nd.android.sdp.common.photoviewpager.callback;

import android.view.View;

public interface OnViewCreatedListener {
    void onViewCreated(View rootView);
}
