// Stand-in for the download SDK: reads the download tasks of a user.
package com.nd.sdp.ele.android.download.core.data.loader;

import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDao {

    /**
     * @return the user's tasks, oldest first
     */
    public static List<DownloadTask> getTasks(String userId) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            if (userId == null || userId.equals(task.getUserId())) {
                tasks.add(task);
            }
        }
        return tasks;
    }
}
