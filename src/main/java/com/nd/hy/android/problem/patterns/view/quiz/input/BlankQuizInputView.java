/*
 * Builds the fill-in-the-blank input area for one quiz: it inflates a root layout, looks up the
 * quiz and its user answer from the ProblemContext, and adds one input row per blank space. Each
 * row is bound to its own sub-answer of the user answer, and a missing sub-answer is created on
 * the spot. When the quiz position is a response type and the view is not in review response type,
 * a BlankTextWatcher writes typed text into that sub-answer, marks the affected answers changed
 * and posts an update event. A FocusLevelListener also swaps the row background level in that
 * case. Otherwise the field is disabled and the background level reflects the stored result.
 * Touching the root hides the soft keyboard.
 */
package com.nd.hy.android.problem.patterns.view.quiz.input;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.problem.core.event.FlowEvent;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.BlankQuizType;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.theatre.NotifyListener;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.core.util.Arguments;
import com.nd.hy.android.problem.patterns.R;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.quiz.QuizView;
import com.nd.hy.android.problem.patterns.view.utils.KeyBoardUtil;

public class BlankQuizInputView implements View.OnTouchListener, QuizView {

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.hy_pbm_include_blank_quiz_input;
    }

    @LayoutRes
    protected int getInputItemLayoutId() {
        return R.layout.hy_pbm_list_item_blank_input;
    }

    @Override
    public View onCreateView(Context ctx, ProblemContext problemContext, ProblemDataConfig dataConfig, int quizPosition, int subQuizPosition) {
        // Inflated with a null parent, so the caller decides where the returned view is attached
        // and how it is laid out.
        View rootView = LayoutInflater.from(ctx).inflate(getLayoutId(), null);

        LinearLayout llQuizOptions = (LinearLayout) rootView.findViewById(R.id.ll_quiz_option);
        rootView.setOnTouchListener(this);

        Quiz quiz = problemContext.getQuiz(quizPosition, subQuizPosition);
        Answer userAnswer = problemContext.getUserAnswerIfNullCreate(quizPosition, subQuizPosition);

        if (null == quiz || null == userAnswer) {
            // A missing quiz or answer yields null instead of a partly built view, so callers must
            // handle a null return.
            rootView = null;
        } else {
            // A context that does not implement NotifyListener gets
            // NotifyListener.NoneNotifyListener, so the watcher can always post events without a
            // null check.
            NotifyListener notifyListener = ctx instanceof NotifyListener ? (NotifyListener) ctx : new NotifyListener.NoneNotifyListener();
            // Clears any children left in the inflated container before the rows are added, so
            // each blank appears exactly once.
            llQuizOptions.removeAllViews();

            BlankQuizType blankQuizType = (BlankQuizType) quiz.getQuizType();
            // One row per blank space; a size of 0 adds no rows and leaves an empty container.
            for (int i = 0; i < blankQuizType.getBlankSpaceSize(quiz); i++) {
                View itemInputView = LayoutInflater.from(ctx).inflate(getInputItemLayoutId(), null);
                RelativeLayout rlInputLayout = (RelativeLayout) itemInputView.findViewById(R.id.rl_blank_input);
                ImageView ivOrderBg = (ImageView) itemInputView.findViewById(R.id.iv_blank_order_bg);
                TextView tvOrder = (TextView) itemInputView.findViewById(R.id.tv_blank_order);
                EditText etContent = (EditText) itemInputView.findViewById(R.id.tv_blank_content);

                //如果存在选项 就直接显示选项内容
                if (quiz.getOptionSize() > 0) {
                    ivOrderBg.setVisibility(View.GONE);
                    tvOrder.setText(quiz.getOptions().get(i));
                } else {
                    tvOrder.setText(String.valueOf(i + 1));
                }

                Answer subUserAnswer = userAnswer.getSubAnswer(i);
                // Creating and adding the sub-answer here gives the watcher an object to write
                // into even when the blank has never been answered.
                if (subUserAnswer == null) {
                    subUserAnswer = new Answer();
                    userAnswer.addSubAnswer(subUserAnswer);
                }
                etContent.setText(subUserAnswer.getContentStr());
                etContent.setCustomSelectionActionModeCallback(new NoSelectionActionMode());
                // Stops the keyboard from switching to its full-screen extract editor, keeping the
                // quiz layout visible while typing.
                etContent.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                if (problemContext.isResponseType(quizPosition)) {
                    // Editable rows start at background level 0, and FocusLevelListener later
                    // raises this to 1 on focus.
                    rlInputLayout.getBackground().setLevel(0);
                    if (problemContext.isReviewResponseType()) {
                        etContent.setEnabled(false);
                    } else {
                        etContent.setEnabled(true);
                        // The tag is how FocusLevelListener reaches the row layout from the
                        // EditText, and it is set only on the branch that installs that listener.
                        etContent.setTag(rlInputLayout);
                        etContent.setOnFocusChangeListener(new FocusLevelListener());
                        etContent.addTextChangedListener(new BlankTextWatcher(problemContext, notifyListener, subUserAnswer, i, quizPosition, subQuizPosition));
                    }
                } else {
                    etContent.setEnabled(false);
                    // Level 1 when the sub-answer result equals 1, and level 2 for any other
                    // result, including 0.
                    rlInputLayout.getBackground().setLevel(subUserAnswer.getResult() == 1 ? 1 : 2);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = (int) ctx.getResources().getDimension(R.dimen.hy_pbm_blank_option_answer_margin_top);
                params.bottomMargin = (int) ctx.getResources().getDimension(R.dimen.hy_pbm_blank_option_answer_margin_bottom);
                llQuizOptions.addView(itemInputView, params);
            }
        }

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press hides the keyboard, and returning false leaves the touch to
        // normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyBoardUtil.hideSoftKeyBoard(v);
        }
        return false;
    }

    /**
     * Keeps the sub-answer for one blank in sync with its EditText and tells the rest of the flow
     * about each edit.
     */
    public class BlankTextWatcher implements TextWatcher {

        protected ProblemContext mProblemContext;
        protected NotifyListener mNotifyListener;
        /**
         * This is the blank's sub-answer, not the whole quiz answer passed to onCreateView.
         */
        protected Answer mUserAnswer;
        protected int mQuizPosition;
        protected int mSubQuizPosition;
        protected int mSubAnswerPosition;
        protected int mPosIndex;

        public BlankTextWatcher(ProblemContext problemContext, NotifyListener notifyListener, Answer userAnswer, int subAnswerPosition, int quizPosition, int subQuizPosition) {
            this.mProblemContext = problemContext;
            this.mNotifyListener = notifyListener;
            this.mUserAnswer = userAnswer;
            this.mSubAnswerPosition = subAnswerPosition;
            this.mQuizPosition = quizPosition;
            this.mSubQuizPosition = subQuizPosition;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Records the start offset of the latest change, for example 4 when a character is
            // typed after the fourth character.
            mPosIndex = start;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The answer is updated first, then marked changed, and only then is the event posted,
            // so listeners see the new text and change state.
            if (editable != null) {
                updateAnswerContent(editable.toString());
                updateAnswerChange();
                notifyAnswerChange();
            }
        }

        protected void updateAnswerContent(String content) {
            // mUserAnswer is this blank's own sub-answer, so its text is the first slot.
            mUserAnswer.setContent(0, content);
        }

        /**
         * The event carries only the quiz and sub-quiz positions, so a receiver must read the
         * updated answer back from the ProblemContext.
         */
        protected void notifyAnswerChange() {
            Arguments arguments = Arguments.create();
            arguments.putInt("problem.core.QUIZ_POSITION", mQuizPosition);
            arguments.putInt("problem.core.SUB_QUIZ_POSITION", mSubQuizPosition);
            mNotifyListener.postEvent(FlowEvent.create("problem.ON_UPDATE_ANSWER", arguments.get()));
        }

        /**
         * Marks the sub-answer, the quiz-level answer and the answer at the quiz and sub-quiz
         * position as changed, and either lookup may return null.
         */
        protected void updateAnswerChange() {
            mUserAnswer.updateDataChange();
            Answer parentQuizAnswer = mProblemContext.getUserAnswer(mQuizPosition);
            if (parentQuizAnswer != null) {
                parentQuizAnswer.updateDataChange();
            }
            Answer parentSubQuizAnswer = mProblemContext.getUserAnswer(mQuizPosition, mSubQuizPosition);
            if (parentSubQuizAnswer != null) {
                parentSubQuizAnswer.updateDataChange();
            }
        }
    }

    class FocusLevelListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Relies on the tag set in onCreateView, which holds the row's RelativeLayout rather
            // than the EditText itself.
            View vLayout = (View) view.getTag();
            if (hasFocus) {
                vLayout.getBackground().setLevel(1);
            } else {
                vLayout.getBackground().setLevel(0);
            }
        }
    }

}
