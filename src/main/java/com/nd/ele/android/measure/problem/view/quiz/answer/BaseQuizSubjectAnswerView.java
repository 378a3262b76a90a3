/*
 * Builds the analysis view for a subjective sub-quiz, showing its standard answer and the user's
 * answer as HTML. Brief-type answers are shown as their content; blank-type answers are shown as
 * one line per blank. onCreateView loads the sub-quiz and inflates the layout the subclass
 * supplies. It then formats both answers through getStandardAnswerStr and getUserAnswerStr, and
 * asks isUndo whether to show the "not answered" text instead. The sub-quiz, the sub-answer, the
 * parent answer and the formatted user text are kept in protected fields, so a subclass can use
 * them after calling super.onCreateView.
 */
package com.nd.ele.android.measure.problem.view.quiz.answer;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.R;
import com.nd.ele.android.measure.problem.manager.ExamAnswerTransformManager;
import com.nd.ele.android.measure.problem.view.helper.QuizViewHelper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.ele.exam.data.model.BlankAnswerInfo;
import com.nd.hy.android.ele.exam.data.model.UserAnswerAttachment;
import com.nd.hy.android.problem.assist.html.HtmlTextHelper;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.quiz.QuizView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuizSubjectAnswerView implements QuizView {
    /**
     * These four fields are set by onCreateView and stay null until it runs. Both answers can
     * still be null afterwards.
     */
    protected Quiz mSubQuiz;
    protected Answer mSubUserAnswer;
    protected Answer mUserAnswer;
    protected String mSubUserAnswerStr;

    @Override
    public View onCreateView(Context context, ProblemContext problemContext, ProblemDataConfig dataConfig, int quizPosition, int subQuizPosition) {
        // When there is no sub-quiz this returns null before any other field is assigned, so
        // subclasses must check for a null view first.
        mSubQuiz = problemContext.getQuiz(quizPosition, subQuizPosition);
        if (mSubQuiz == null) {
            return null;
        }

        View rootView = LayoutInflater.from(context)
                .inflate(getLayoutId(), null);

        TextView tvStandardAnswerValue = (TextView) rootView.findViewById(R.id.tv_standard_answer_value);
        TextView tvUserAnswerValue = (TextView) rootView.findViewById(R.id.tv_user_answer_value);

        String standardAnswer = getStandardAnswerStr(context, mSubQuiz.getStandardAnswer());
        // A null or empty standard answer shows the "none" string. This covers quiz types other
        // than brief and blank, and blank JSON that fails to parse.
        if (TextUtils.isEmpty(standardAnswer)) {
            tvStandardAnswerValue.setText(R.string.hyee_user_answer_none);
        } else if (context instanceof FragmentActivity) {
            HtmlTextHelper.setHtmlTextAndImageLightBox(tvStandardAnswerValue, 0, standardAnswer, ((FragmentActivity) context));
        }

        mSubUserAnswer = problemContext.getUserAnswer(quizPosition, subQuizPosition);
        // The parent answer is kept so that changes made to the sub-answer can be reported on it,
        // as the exercise subclass does.
        mUserAnswer = problemContext.getUserAnswer(quizPosition);
        mSubUserAnswerStr = getUserAnswerStr(context, mSubUserAnswer);

        // When the answer is missing or counts as undone, the "undo" string replaces the value.
        if (mSubUserAnswer != null && !isUndo(problemContext, mSubUserAnswer, mSubUserAnswerStr)) {
            // If the answer is not undone but its text is empty, isUndo found attachments. The
            // text row is then hidden instead of being shown blank.
            if (TextUtils.isEmpty(mSubUserAnswerStr)) {
                tvUserAnswerValue.setVisibility(View.GONE);
            } else if (context instanceof FragmentActivity) {
                HtmlTextHelper.setHtmlTextAndImageLightBox(tvUserAnswerValue, 0, mSubUserAnswerStr, ((FragmentActivity) context));
            }
        } else {
            tvUserAnswerValue.setText(R.string.hyee_user_answer_undo);
        }

        return rootView;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected String getStandardAnswerStr(Context context, Answer answer){
        String answerStr = null;
        if (answer == null) {
            return answerStr;
        }
        // Only BRIEF and BLANK produce text. Any other type key returns null.
        switch (answer.getQuizType().getTypeKey()) {
            case BRIEF:
                answerStr = answer.getContentStr();
                break;
            case BLANK:
                // The standard answer of a blank quiz holds a JSON list of blanks in its trimmed
                // content.
                answerStr = getBlankStandardAnswerContent(context, answer.getContentTrimStr());
                break;
        }

        return answerStr;
    }

    protected String getUserAnswerStr(Context context, Answer userAnswer){
        String answerStr = null;
        if (userAnswer == null) {
            return answerStr;
        }
        switch (userAnswer.getQuizType().getTypeKey()) {
            case BRIEF:
                answerStr = userAnswer.getContentStr();
                break;
            case BLANK:
                // A blank user answer is built from its sub-answers, one for each blank, and not
                // from its own content string.
                answerStr = getBlankUserAnswerContent(context, userAnswer);
                break;
        }

        return answerStr;
    }

    /**
     * Each parsed blank becomes the formatted order label, then its values, then "<br/>". For
     * example, indexes [2, 3] with values ["a", "b"] give the order "2、3" and the value "a、b". If
     * parsing throws, nothing has been appended, so "" is returned.
     */
    protected String getBlankStandardAnswerContent(Context context, String blankAnswerJson) {
        StringBuilder blankAnswerStr = new StringBuilder();

        try {
            List<BlankAnswerInfo> blankAnswerInfoList = ObjectMapperUtils.getMapperInstance().readValue(blankAnswerJson, ObjectMapperUtils.constructParametricType(ArrayList.class, BlankAnswerInfo.class));
            if (blankAnswerInfoList != null) {
                for (BlankAnswerInfo blankAnswerInfo : blankAnswerInfoList) {
                    StringBuilder order = new StringBuilder();
                    StringBuilder value = new StringBuilder();

                    // blankOrder
                    List<Integer> indexes = blankAnswerInfo.getIndexList();
                    // The count comes from getIndexSize and is used only when the index list is
                    // non-null. One index is appended alone, and several are joined with "、".
                    int indexSize = indexes == null ? 0 : blankAnswerInfo.getIndexSize();
                    if (indexSize == 1) {
                        order.append(indexes.get(0));
                    } else if (indexSize > 1) {
                        for (int i = 0; i < indexSize; i++) {
                            if (i > 0) {
                                order.append("、");
                            }
                            order.append(indexes.get(i));
                        }
                    }

                    // blankContent
                    List<String> valueList = blankAnswerInfo.getValueList();
                    if (valueList != null) {
                        for (int i = 0; i < valueList.size(); i++) {
                            if (i > 0) {
                                value.append("、");
                            }
                            value.append(valueList.get(i));
                        }
                    }
                    // A blank with no values shows the "none" string instead of an empty value.
                    if (TextUtils.isEmpty(value)) {
                        value.append(context.getString(R.string.hyee_user_answer_none));
                    }

                    blankAnswerStr.append(context.getString(R.string.hyee_blank_answer_order, order));
                    blankAnswerStr.append(value);
                    blankAnswerStr.append("<br/>");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return blankAnswerStr.toString();
    }

    /**
     * Sub-answers are numbered from 1, and empty ones show "none". The method returns null unless
     * at least one sub-answer has text, so an all-empty answer counts as not given.
     */
    protected String getBlankUserAnswerContent(Context context, Answer userAnswer) {
        StringBuilder blankAnswerStr = new StringBuilder();
        boolean isAnswerDone = false;

        if (userAnswer != null && userAnswer.getSubAnswerCount() > 0) {
            for (int i = 0; i < userAnswer.getSubAnswerCount(); i++) {
                String subAnswerStr = userAnswer.getSubAnswer(i).getContentStr();
                if (!TextUtils.isEmpty(subAnswerStr)) {
                    isAnswerDone = true;
                } else {
                    subAnswerStr = context.getString(R.string.hyee_user_answer_none);
                }

                blankAnswerStr.append(context.getString(R.string.hyee_blank_answer_order, (i + 1)));
                blankAnswerStr.append(subAnswerStr);
                blankAnswerStr.append("<br/>");
            }
        }

        return isAnswerDone ? blankAnswerStr.toString() : null;
    }

    /**
     * An answer counts as undone when it has no text and no attachments. An attachment alone is
     * enough for it to count as done.
     */
    protected boolean isUndo(ProblemContext problemContext, Answer userAnswer, String userAnswerStr) {
        if (userAnswer == null) {
            return true;
        }

        ArrayList<UserAnswerAttachment> answerAttachmentList = ExamAnswerTransformManager.getUserAnswerAttachmentList(userAnswer);
        boolean isUndo = (userAnswer == null) || (TextUtils.isEmpty(userAnswerStr) && !(answerAttachmentList != null && !answerAttachmentList.isEmpty()));
        // In remote-marking mode a result of 0 also counts as undone, even when there is text.
        if (QuizViewHelper.isRemoteMarkAnswer(problemContext)) {
            isUndo = isUndo || (userAnswer.getResult() == 0);
        }

        return isUndo;
    }

}
