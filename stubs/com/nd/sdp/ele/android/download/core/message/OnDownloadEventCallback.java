// Stand-in for the download SDK: receives download events.
package com.nd.sdp.ele.android.download.core.message;

import android.os.Bundle;

public interface OnDownloadEventCallback {
    void onDownloadEvent(Bundle bundle);
}
