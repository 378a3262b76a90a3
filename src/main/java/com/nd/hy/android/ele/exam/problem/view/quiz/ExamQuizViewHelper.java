/*
 * Decides whether a quiz at a given position, or any of its direct sub quizzes, is of the brief or
 * blank type.
 */
package com.nd.hy.android.ele.exam.problem.view.quiz;

import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.model.quiz.QuizTypeKey;
import com.nd.hy.android.problem.core.theatre.ProblemContext;

public class ExamQuizViewHelper {

    /**
     * @return 题目(或其某道子题)是否为主观题(简答、填空)
     */
    public static boolean isContainSubject(ProblemContext problemContext, int quizPosition) {
        Quiz quiz = problemContext.getQuiz(quizPosition);
        if (quiz == null) {
            return false;
        }
        if (isSubject(quiz)) {
            return true;
        }
        // Only one level of sub quizzes is checked, and the loop returns at the first match.
        for (Quiz subQuiz : quiz.getSubQuizzes()) {
            if (isSubject(subQuiz)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSubject(Quiz quiz) {
        QuizTypeKey key = quiz.getQuizType().getTypeKey();
        // Only the BRIEF and BLANK type keys count as subjective.
        return key == QuizTypeKey.BRIEF || key == QuizTypeKey.BLANK;
    }
}
