/*
 * Singleton that holds a volatile share-access flag and sends a course as plain text through the
 * system chooser. The flag is false until set, and share itself does not read it.
 */
package com.nd.hy.android.elearning.widget.share;

import android.content.Context;
import android.content.Intent;

import com.nd.hy.android.elearning.data.ElearningDataLayer;

/**
 * 课程分享：是否开放分享，以及用系统分享发出课程标题和课程页地址
 */
public class EleShareManager {

    private static final EleShareManager INSTANCE = new EleShareManager();

    private volatile boolean mShareAccess;

    public static EleShareManager instance() {
        return INSTANCE;
    }

    public boolean isShareAccess() {
        return mShareAccess;
    }

    public void setShareAccess(boolean shareAccess) {
        mShareAccess = shareAccess;
    }

    public void share(Context context, ElearningDataLayer dataLayer, EleShareInfo shareInfo) {
        String courseId = shareInfo.getCourseInfo().getCourseId();
        String title = shareInfo.getCourseInfo().getTitle();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // For title "Java" and course id c1, the text is "Java" on one line followed by the course
        // page URL ending in courseId=c1; a null title sends only the URL.
        send.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title + "\n") + dataLayer.getCoursePageUrl(courseId));
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added in that case.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
