/*
 * Process-wide singleton holding the upload session and, for each question position, the answer
 * version last saved to the server; every method synchronizes on the instance, so callers on
 * different threads see one state.
 */
package com.nd.ele.android.measure.problem.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前作答的缓存: 上传会话与每道题已保存到服务端的答案版本
 */
public class ExamCacheManager {

    private static ExamCacheManager sInstance;

    private String mUploadSession;
    private final Map<Integer, Integer> mSavedVersions = new HashMap<>();

    public static synchronized ExamCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExamCacheManager();
        }
        return sInstance;
    }

    /**
     * 开始新的作答时调用
     */
    public synchronized void reset(String uploadSession) {
        mUploadSession = uploadSession;
        mSavedVersions.clear();
    }

    public synchronized String getUploadSession() {
        return mUploadSession;
    }

    public synchronized int getSavedVersion(int quizPosition) {
        Integer version = mSavedVersions.get(quizPosition);
        // A position that was never saved reads as 0, so an answer whose version is 0 counts as
        // already saved.
        return version == null ? 0 : version;
    }

    public synchronized void setSavedVersion(int quizPosition, int version) {
        mSavedVersions.put(quizPosition, version);
    }
}
