// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): one quiz: its kind, content, options, standard answer and sub quizzes.
package com.nd.hy.android.problem.core.model.quiz;

import com.nd.hy.android.problem.core.model.answer.Answer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Quiz implements Serializable {

    private String mQuizId;
    private QuizType mQuizType;
    private String mContent;
    private List<String> mOptions = new ArrayList<>();
    private Answer mStandardAnswer;
    private final List<Quiz> mSubQuizzes = new ArrayList<>();
    private final HashMap<String, Serializable> mSerialExpand = new HashMap<>();

    public Quiz(String quizId, QuizType quizType, String content) {
        mQuizId = quizId;
        mQuizType = quizType;
        mContent = content;
    }

    public String getQuizId() {
        return mQuizId;
    }

    public QuizType getQuizType() {
        return mQuizType;
    }

    public String getContent() {
        return mContent;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        mOptions = options != null ? options : new ArrayList<String>();
    }

    public int getOptionSize() {
        return mOptions.size();
    }

    public Answer getStandardAnswer() {
        return mStandardAnswer;
    }

    public void setStandardAnswer(Answer standardAnswer) {
        mStandardAnswer = standardAnswer;
    }

    public List<Quiz> getSubQuizzes() {
        return mSubQuizzes;
    }

    public Serializable getSerialExpand(String key) {
        return mSerialExpand.get(key);
    }

    public void putSerialExpand(String key, Serializable value) {
        mSerialExpand.put(key, value);
    }
}
