/*
 * Builds the free-text input for one brief-answer quiz, binding a single EditText to the whole
 * user answer from the ProblemContext. When the quiz position is a response type and the view is
 * not in review response type, a BriefTextWatcher copies every edit into the answer, marks it
 * changed and posts an update event. A focus listener switches the background between level 3 and
 * level 0 in that case. In every other case the field is disabled, and its background shows
 * whether the quiz type judges the answer right against the standard answer. Touching the root
 * hides the soft keyboard.
 */
package com.nd.hy.android.problem.patterns.view.quiz.input;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nd.hy.android.problem.core.event.FlowEvent;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.model.quiz.QuizTypeKey;
import com.nd.hy.android.problem.core.theatre.NotifyListener;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.core.util.Arguments;
import com.nd.hy.android.problem.patterns.R;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.quiz.QuizView;
import com.nd.hy.android.problem.patterns.view.utils.KeyBoardUtil;

public class BriefQuizInputView implements View.OnTouchListener, QuizView {

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.hy_pbm_include_brief_quiz_input;
    }

    @Override
    public View onCreateView(Context ctx, ProblemContext problemContext, ProblemDataConfig dataConfig, int quizPosition, int subQuizPosition) {
        View rootView = LayoutInflater.from(ctx).inflate(getLayoutId(), null);

        EditText etInputContent = (EditText) rootView.findViewById(R.id.et_input);
        rootView.setOnTouchListener(this);

        Quiz quiz = problemContext.getQuiz(quizPosition, subQuizPosition);
        Answer userAnswer = problemContext.getUserAnswerIfNullCreate(quizPosition, subQuizPosition);

        // A null return tells the caller that either the quiz or its answer was missing.
        if (null == quiz || null == userAnswer) {
            rootView = null;
        } else {
            etInputContent.setText(userAnswer.getContentStr());
            etInputContent.setCustomSelectionActionModeCallback(new NoSelectionActionMode());
            // Keeps the keyboard from opening a full-screen extract editor over the quiz.
            etInputContent.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            if (problemContext.isResponseType(quizPosition)) {
                etInputContent.getBackground().setLevel(0);
                if (problemContext.isReviewResponseType()) {
                    etInputContent.setEnabled(false);
                } else {
                    etInputContent.setEnabled(true);
                    etInputContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Focus uses level 3 here, while the blank view uses level 1, and
                            // losing focus returns to the neutral level 0.
                            v.getBackground().setLevel(hasFocus ? 3 : 0);
                        }
                    });
                    // ctx is cast directly, so in this mode the context must implement
                    // NotifyListener or the cast throws ClassCastException.
                    etInputContent.addTextChangedListener(new BriefTextWatcher(problemContext, (NotifyListener) ctx, userAnswer, quizPosition, subQuizPosition));
                }
            } else {
                etInputContent.setEnabled(false);
                // Correctness is computed from the standard answer on each build rather than read
                // from a stored result, giving level 1 when right and level 2 when wrong.
                if (quiz.getQuizType().isRight(quiz.getStandardAnswer(), userAnswer)) {
                    etInputContent.getBackground().setLevel(1);
                } else {
                    etInputContent.getBackground().setLevel(2);
                }
            }
        }
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN hides the keyboard, and returning false lets the touch continue to
        // other handlers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyBoardUtil.hideSoftKeyBoard(v);
        }
        return false;
    }

    public class BriefTextWatcher implements TextWatcher {

        protected ProblemContext mProblemContext;
        protected NotifyListener mNotifyListener;
        protected Answer mUserAnswer;
        protected int mQuizPosition;
        protected int mSubQuizPosition;
        protected int mPosIndex;

        public BriefTextWatcher(ProblemContext problemContext, NotifyListener notifyListener, Answer userAnswer, int quizPosition, int subQuizPosition) {
            this.mProblemContext = problemContext;
            this.mNotifyListener = notifyListener;
            this.mUserAnswer = userAnswer;
            this.mQuizPosition = quizPosition;
            this.mSubQuizPosition = subQuizPosition;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Unlike the blank watcher, the offset is reset to 0 on every change.
            mPosIndex = 0;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Order matters: content is set, then changes are marked, then the event is posted, so
            // receivers see the stored text.
            if (editable != null) {
                updateAnswerContent(editable.toString());
                updateAnswerChange();
                notifyAnswerChange();
            }
        }

        protected void updateAnswerContent(String content) {
            // The whole text replaces the answer content in one call, because this quiz has a
            // single input.
            mUserAnswer.setContent(content);
        }

        protected void notifyAnswerChange() {
            Arguments arguments = Arguments.create();
            arguments.putInt("problem.core.QUIZ_POSITION", mQuizPosition);
            arguments.putInt("problem.core.SUB_QUIZ_POSITION", mSubQuizPosition);
            mNotifyListener.postEvent(FlowEvent.create("problem.ON_UPDATE_ANSWER", arguments.get()));
        }

        protected void updateAnswerChange() {
            mUserAnswer.updateDataChange();
            Answer parentUserAnswer = mProblemContext.getUserAnswer(mQuizPosition);
            // The quiz-level answer is marked changed only when it is a GROUP type, so a plain
            // quiz's own answer is not marked a second time.
            if (parentUserAnswer != null && parentUserAnswer.getQuizType().getTypeKey() == QuizTypeKey.GROUP) {
                parentUserAnswer.updateDataChange();
            }
        }
    }

}
