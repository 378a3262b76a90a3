// Stand-in for the course platform SDK's download helper: queues a course resource with the download
// engine (its platform resource and document details go along as the task's extra data) and finds the
// current user's task of a resource.
package com.nd.hy.android.platform.course.core.download;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.model.ResourceType;
import com.nd.hy.android.platform.course.core.model.resource.DocumentResource;
import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {

    public static final String EXTRA_PLATFORM_RESOURCE = "repoExtraDataPlatformResource";
    public static final String EXTRA_DOCUMENT = "repoExtraDataDocument";

    public static String getResourceKey(ResourceType type, String resourceId) {
        return type.name() + "_" + resourceId;
    }

    public static DownloadTask getDownloadTask(ResourceType type, String resourceId) {
        if (type == null || resourceId == null) {
            return null;
        }
        return DownloadManager.getInstance().findTask(getUserId(), getResourceKey(type, resourceId));
    }

    /**
     * Queues the resource unless the user already has a task for it.
     *
     * @return the task id
     */
    public static long download(PlatformResource resource) {
        DownloadTask existing = getDownloadTask(resource.getType(), resource.getUuid());
        if (existing != null) {
            return existing.getTaskId();
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put(EXTRA_PLATFORM_RESOURCE, ObjectMapperUtils.getMapperInstance().writeValueAsString(resource));
            if (resource.getType() == ResourceType.DOCUMENT) {
                extra.put(EXTRA_DOCUMENT, ObjectMapperUtils.getMapperInstance().writeValueAsString(
                        new DocumentResource(resource.getTitle(), resource.getPlayFormat())));
            }
        } catch (JSONException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String fileName = resource.getUuid() + (resource.getType() == ResourceType.VIDEO ? ".mp4" : ".html");
        return DownloadManager.getInstance().add(getUserId(), resource.getTitle(), resource.getUrl(),
                getResourceKey(resource.getType(), resource.getUuid()), extra.toString(), fileName);
    }

    private static String getUserId() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return user == null ? "" : String.valueOf(user.getUser().getUid());
    }
}
