// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): the quizzes of one answering session, the user's answers and the mode they are shown in.
package com.nd.hy.android.problem.core.theatre;

import android.text.TextUtils;

import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemContext {

    /**
     * RESPONSE: answering; REVIEW: looking over the answers before submitting (read only);
     * ANALYSE: every quiz with its standard answer; SINGLE_ANALYSE: answering, each quiz analysed
     * once answered.
     */
    public enum Type {
        RESPONSE, REVIEW, ANALYSE, SINGLE_ANALYSE
    }

    private final List<Quiz> mQuizzes = new ArrayList<>();
    private final Map<Integer, Answer> mUserAnswers = new HashMap<>();
    private Type mType = Type.RESPONSE;

    public void setQuizzes(List<Quiz> quizzes) {
        mQuizzes.clear();
        mQuizzes.addAll(quizzes);
    }

    public void setType(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public int getQuizTotalCount() {
        return mQuizzes.size();
    }

    public Quiz getQuiz(int quizPosition) {
        return quizPosition >= 0 && quizPosition < mQuizzes.size() ? mQuizzes.get(quizPosition) : null;
    }

    /**
     * A quiz without sub quizzes is its own sub quiz 0.
     */
    public Quiz getQuiz(int quizPosition, int subQuizPosition) {
        Quiz quiz = getQuiz(quizPosition);
        if (quiz == null) {
            return null;
        }
        if (quiz.getSubQuizzes().isEmpty()) {
            return subQuizPosition == 0 ? quiz : null;
        }
        return subQuizPosition >= 0 && subQuizPosition < quiz.getSubQuizzes().size()
                ? quiz.getSubQuizzes().get(subQuizPosition) : null;
    }

    public Answer getUserAnswer(int quizPosition) {
        return mUserAnswers.get(quizPosition);
    }

    public Answer getUserAnswer(int quizPosition, int subQuizPosition) {
        Quiz quiz = getQuiz(quizPosition);
        Answer answer = mUserAnswers.get(quizPosition);
        if (quiz == null || answer == null) {
            return null;
        }
        if (quiz.getSubQuizzes().isEmpty()) {
            return subQuizPosition == 0 ? answer : null;
        }
        return answer.getSubAnswer(subQuizPosition);
    }

    public void setUserAnswer(int quizPosition, Answer answer) {
        mUserAnswers.put(quizPosition, answer);
    }

    public Answer getUserAnswerIfNullCreate(int quizPosition) {
        Quiz quiz = getQuiz(quizPosition);
        if (quiz == null) {
            return null;
        }
        Answer answer = mUserAnswers.get(quizPosition);
        if (answer == null) {
            answer = new Answer(quiz.getQuizType());
            for (Quiz subQuiz : quiz.getSubQuizzes()) {
                answer.addSubAnswer(new Answer(subQuiz.getQuizType()));
            }
            mUserAnswers.put(quizPosition, answer);
        }
        return answer;
    }

    public Answer getUserAnswerIfNullCreate(int quizPosition, int subQuizPosition) {
        if (getQuiz(quizPosition, subQuizPosition) == null) {
            return null;
        }
        getUserAnswerIfNullCreate(quizPosition);
        return getUserAnswer(quizPosition, subQuizPosition);
    }

    /**
     * @return true when the quiz shows its input, false when it shows its analysis
     */
    public boolean isResponseType(int quizPosition) {
        return mType != Type.ANALYSE;
    }

    public boolean isReviewResponseType() {
        return mType == Type.REVIEW;
    }

    public boolean isNormalResponseType() {
        return mType == Type.RESPONSE;
    }

    public boolean isSingleAnalyseType() {
        return mType == Type.SINGLE_ANALYSE;
    }

    /**
     * @return the number of quizzes with some text in their answer or its sub answers
     */
    public int getDoneCount() {
        int count = 0;
        for (int i = 0; i < mQuizzes.size(); i++) {
            if (isDone(mUserAnswers.get(i))) {
                count++;
            }
        }
        return count;
    }

    private static boolean isDone(Answer answer) {
        if (answer == null) {
            return false;
        }
        if (!TextUtils.isEmpty(answer.getContentTrimStr())) {
            return true;
        }
        for (int i = 0; i < answer.getSubAnswerCount(); i++) {
            if (isDone(answer.getSubAnswer(i))) {
                return true;
            }
        }
        return false;
    }
}
