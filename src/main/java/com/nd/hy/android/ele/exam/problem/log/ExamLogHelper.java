/*
 * Static helpers that write answer-related debug lines through Ln.d and keep no state.
 */
package com.nd.hy.android.ele.exam.problem.log;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.problem.core.event.IEvent;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.theatre.ProblemContext;

/**
 * 作答日志
 */
public class ExamLogHelper {

    public static void action(String action) {
        Ln.d("exam action: %s", action);
    }

    public static void updateObjectAnswerLog(ProblemContext problemContext, IEvent event, String quizId) {
        // The quiz position is read from the event data under "problem.core.QUIZ_POSITION" and
        // used to fetch that position's user answer. A missing answer is logged as null rather
        // than failing.
        int quizPosition = event.getData().getInt("problem.core.QUIZ_POSITION");
        Answer answer = problemContext.getUserAnswer(quizPosition);
        Ln.d("exam answer update: quiz %s, answer %s", quizId, answer == null ? null : answer.getContentStr());
    }

    public static void answerLog(int quizPosition, AnswerInfo answerInfo) {
        Ln.d("exam answer: position %d, %s", quizPosition, answerInfo);
    }
}
