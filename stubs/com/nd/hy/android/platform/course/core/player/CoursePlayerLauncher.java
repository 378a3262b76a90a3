// Stand-in for the course platform SDK's player launcher: opens a video in the player page and a
// document in the reader, from the server (a platform resource) or offline (a finished download task,
// whose extra data holds the platform resource).
package com.nd.hy.android.platform.course.core.player;

import android.app.Activity;
import android.content.Intent;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.platform.course.core.download.DownloadHelper;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.model.ResourceType;
import com.nd.hy.android.platform.course.core.player.reader.html5.WebViewActivity;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.sdp.ele.android.reader.core.model.Document;
import com.nd.sdp.ele.android.video.engine.model.ScaleType;

import org.json.JSONObject;

public class CoursePlayerLauncher {

    private final Activity mActivity;

    public CoursePlayerLauncher(Activity activity) {
        mActivity = activity;
    }

    public void start(Config config) {
        PlatformResource resource = config.resource;
        String uri;
        if (config.downloadTask != null) {
            try {
                JSONObject extra = new JSONObject(config.downloadTask.getRepository().getExtraData());
                resource = ObjectMapperUtils.getMapperInstance().readValue(
                        extra.getString(DownloadHelper.EXTRA_PLATFORM_RESOURCE), PlatformResource.class);
            } catch (Exception e) {
                throw new IllegalArgumentException("download task without its platform resource", e);
            }
            uri = config.downloadTask.getResource().getLocalPath();
        } else {
            uri = resource.getUrl();
        }
        if (resource.getType() == ResourceType.VIDEO) {
            Intent intent = new Intent(mActivity, CoursePlayerActivity.class);
            intent.putExtra(CoursePlayerActivity.EXTRA_URL, uri);
            intent.putExtra(CoursePlayerActivity.EXTRA_TITLE, resource.getTitle());
            mActivity.startActivity(intent);
        } else if (resource.getType() == ResourceType.DOCUMENT) {
            WebViewActivity.start(mActivity, new Document(resource.getTitle()).setDocUri(uri));
        }
    }

    public static class Config {
        DownloadTask downloadTask;
        PlatformResource resource;
        ScaleType scaleType;
        boolean readerFitWidth;
        boolean offline;
        String pluginPath;
    }

    public static class ConfigBuilder {
        private final Config mConfig = new Config();

        public ConfigBuilder setDownloadTask(DownloadTask downloadTask) {
            mConfig.downloadTask = downloadTask;
            return this;
        }

        public ConfigBuilder setPlatformResource(PlatformResource resource) {
            mConfig.resource = resource;
            return this;
        }

        public ConfigBuilder setScaleType(ScaleType scaleType) {
            mConfig.scaleType = scaleType;
            return this;
        }

        public ConfigBuilder setReaderFitWidth(boolean readerFitWidth) {
            mConfig.readerFitWidth = readerFitWidth;
            return this;
        }

        public ConfigBuilder setOffline(boolean offline) {
            mConfig.offline = offline;
            return this;
        }

        public ConfigBuilder setPluginPath(String pluginPath) {
            mConfig.pluginPath = pluginPath;
            return this;
        }

        public Config build() {
            return mConfig;
        }
    }
}
