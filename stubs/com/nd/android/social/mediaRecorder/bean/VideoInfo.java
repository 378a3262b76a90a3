// Stand-in for the small-video recorder component's result: the recorded video and its thumbnail.
package com.nd.android.social.mediaRecorder.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private final String videoFilePath;
    private final String videoThumbImgPath;
    private final long videoSize;

    public VideoInfo(String videoFilePath, String videoThumbImgPath, long videoSize) {
        this.videoFilePath = videoFilePath;
        this.videoThumbImgPath = videoThumbImgPath;
        this.videoSize = videoSize;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public String getVideoThumbImgPath() {
        return videoThumbImgPath;
    }

    public long getVideoSize() {
        return videoSize;
    }
}
