/*
 * Remembers for each ProblemContext whether subjective answers are marked remotely, with weak keys
 * so an entry goes away once its context is no longer referenced elsewhere.
 */
package com.nd.ele.android.measure.problem.view.helper;

import com.nd.hy.android.problem.core.theatre.ProblemContext;

import java.util.Map;
import java.util.WeakHashMap;

public class QuizViewHelper {

    private static final Map<ProblemContext, Boolean> sRemoteMark = new WeakHashMap<>();

    /**
     * 作答页创建时设置: 考试的主观题由服务端批改, 练习的由用户自评
     */
    public static synchronized void setRemoteMarkAnswer(ProblemContext problemContext, boolean remoteMark) {
        sRemoteMark.put(problemContext, remoteMark);
    }

    public static synchronized boolean isRemoteMarkAnswer(ProblemContext problemContext) {
        // A context that was never set gives null from the map, which reads as false.
        return Boolean.TRUE.equals(sRemoteMark.get(problemContext));
    }
}
