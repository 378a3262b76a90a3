// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): an answer: its text (one slot per part), sub answers, result, score and extras.
package com.nd.hy.android.problem.core.model.answer;

import com.nd.hy.android.problem.core.model.quiz.QuizType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Answer implements Serializable {

    private QuizType mQuizType;
    private final List<String> mContents = new ArrayList<>();
    private final List<Answer> mSubAnswers = new ArrayList<>();
    private final HashMap<String, Serializable> mSerialExpand = new HashMap<>();
    private int mResult;
    private float mScore;
    private int mVersion;

    public Answer() {
    }

    public Answer(QuizType quizType) {
        mQuizType = quizType;
    }

    public QuizType getQuizType() {
        return mQuizType;
    }

    public void setQuizType(QuizType quizType) {
        mQuizType = quizType;
    }

    /**
     * @return the sub answer at index, or null when there is none
     */
    public Answer getSubAnswer(int index) {
        return index >= 0 && index < mSubAnswers.size() ? mSubAnswers.get(index) : null;
    }

    public void addSubAnswer(Answer answer) {
        mSubAnswers.add(answer);
    }

    public int getSubAnswerCount() {
        return mSubAnswers.size();
    }

    /**
     * @return the slots joined, empty when there is no text
     */
    public String getContentStr() {
        StringBuilder builder = new StringBuilder();
        for (String content : mContents) {
            if (content != null) {
                builder.append(content);
            }
        }
        return builder.toString();
    }

    public String getContentTrimStr() {
        return getContentStr().trim();
    }

    /**
     * Sets the text of one slot, adding empty slots before it when needed.
     */
    public void setContent(int index, String content) {
        while (mContents.size() <= index) {
            mContents.add(null);
        }
        mContents.set(index, content);
    }

    /**
     * Replaces the whole text by one slot.
     */
    public void setContent(String content) {
        mContents.clear();
        mContents.add(content);
    }

    /**
     * Marks the answer changed since it was last saved.
     */
    public void updateDataChange() {
        mVersion++;
    }

    /**
     * @return how often the answer changed; saving records it to know what is still unsaved
     */
    public int getVersion() {
        return mVersion;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public float getScore() {
        return mScore;
    }

    public void setScore(float score) {
        mScore = score;
    }

    public void putSerialExpand(String key, Serializable value) {
        mSerialExpand.put(key, value);
    }

    public Serializable getSerialExpand(String key) {
        return mSerialExpand.get(key);
    }
}
