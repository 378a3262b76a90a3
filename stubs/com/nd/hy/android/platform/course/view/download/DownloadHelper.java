// Stand-in for the course platform SDK (older generation): finds the current user's download task of a
// resource in the download engine.
package com.nd.hy.android.platform.course.view.download;

import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

public class DownloadHelper {

    public static DownloadTask getDownloadTask(ResourceType type, String resourceId) {
        if (type == null || resourceId == null) {
            return null;
        }
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return DownloadManager.getInstance().findTask(user == null ? "" : String.valueOf(user.getUser().getUid()),
                type.name() + "_" + resourceId);
    }
}
