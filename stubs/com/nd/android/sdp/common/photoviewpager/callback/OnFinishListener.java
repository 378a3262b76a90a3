// Stand-in for the in-house picture viewer's close callback.
package com.nd.android.sdp.common.photoviewpager.callback;

public interface OnFinishListener {
    void onFinish();
}
