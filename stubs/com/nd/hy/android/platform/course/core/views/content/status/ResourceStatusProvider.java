// Stand-in for the course platform SDK: the download state of a resource, read from the current
// user's download task of it; null when there is none.
package com.nd.hy.android.platform.course.core.views.content.status;

import com.nd.hy.android.platform.course.core.download.DownloadHelper;
import com.nd.hy.android.platform.course.core.model.ResourceType;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;

public enum ResourceStatusProvider {
    INSTANCE;

    public ResDownloadStatus getDownloadStatus(ResourceType type, String resourceId) {
        DownloadTask task = DownloadHelper.getDownloadTask(type, resourceId);
        return task == null ? null : new ResDownloadStatus(task.getStatus(), task.getProgress(), task.getFileSize());
    }
}
