/*
 * Static list mapping question position to question id for the current paper; setQuizIds replaces
 * the whole list.
 */
package com.nd.ele.android.measure.problem.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前试卷: 题目序号与题目 id 的对应
 */
public class ExamPaperManager {

    private static final List<String> sQuizIds = new ArrayList<>();

    public static synchronized void setQuizIds(List<String> quizIds) {
        sQuizIds.clear();
        sQuizIds.addAll(quizIds);
    }

    /**
     * @return 题目 id, 序号无效时为 null
     */
    public static synchronized String getQuizIdByIndex(int index) {
        // Out-of-range positions, including every position before setQuizIds is first called, give
        // null instead of throwing.
        return index >= 0 && index < sQuizIds.size() ? sQuizIds.get(index) : null;
    }
}
