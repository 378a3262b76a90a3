/*
 * Links a problem context and a notify listener to one upload session id at a time.
 * watchUploadTask records the session and unwatchUploadTask sets it back to null. Instances come
 * only from create.
 */
package com.nd.hy.android.ele.exam.problem.cs;

import com.nd.hy.android.problem.core.theatre.NotifyListener;
import com.nd.hy.android.problem.core.theatre.ProblemContext;

/**
 * 主观题拍照答案的上传监听, 按上传会话监听
 */
public class CsUploadPhoto {

    private final ProblemContext mProblemContext;
    private final NotifyListener mNotifyListener;
    private String mSession;

    private CsUploadPhoto(ProblemContext problemContext, NotifyListener notifyListener) {
        mProblemContext = problemContext;
        mNotifyListener = notifyListener;
    }

    public static CsUploadPhoto create(ProblemContext problemContext, NotifyListener notifyListener) {
        return new CsUploadPhoto(problemContext, notifyListener);
    }

    /**
     * A new session replaces any earlier one, and only the latest is held.
     */
    public void watchUploadTask(String session) {
        mSession = session;
    }

    public void unwatchUploadTask() {
        mSession = null;
    }
}
