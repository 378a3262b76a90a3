// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): a quiz kind and how an answer to it is judged.
package com.nd.hy.android.problem.core.model.quiz;

import android.text.TextUtils;

import com.nd.hy.android.problem.core.model.answer.Answer;

import java.io.Serializable;

public class QuizType implements Serializable {

    private final QuizTypeKey mTypeKey;

    public QuizType(QuizTypeKey typeKey) {
        mTypeKey = typeKey;
    }

    public static QuizType create(QuizTypeKey typeKey) {
        return typeKey == QuizTypeKey.BLANK ? new BlankQuizType() : new QuizType(typeKey);
    }

    public QuizTypeKey getTypeKey() {
        return mTypeKey;
    }

    public boolean isObjective() {
        return mTypeKey == QuizTypeKey.SINGLE || mTypeKey == QuizTypeKey.MULTIPLE || mTypeKey == QuizTypeKey.JUDGE;
    }

    /**
     * An answer marked right (result 1) is right; otherwise its trimmed text must equal the
     * standard answer's.
     */
    public boolean isRight(Answer standardAnswer, Answer userAnswer) {
        if (userAnswer == null) {
            return false;
        }
        if (userAnswer.getResult() == 1) {
            return true;
        }
        if (standardAnswer == null || TextUtils.isEmpty(userAnswer.getContentTrimStr())) {
            return false;
        }
        return standardAnswer.getContentTrimStr().equals(userAnswer.getContentTrimStr());
    }
}
