/*
 * Drives the title bar of the exam answering page: it reacts to problem-framework events through
 * mTitleBarDramaViewer, runs the countdown timer, and handles the submit, exit, mark, answer-card
 * and guide actions. Submission flows from a tap, an ON_TRY_SUBMIT event or the timer reaching
 * zero into startSubmit. That posts either a save-then-submit event or a submit event, and the
 * later ON_SUBMIT_READY ends in submitSuccess, which posts a sticky result and exits. The flags
 * mIsSubmitting, mIsAutoSubmit and mIsFirstPrepareQuiz are shared between these event handlers,
 * the timer callback and handleCommonError, which resets them when a save or submit fails. The
 * timer and the upload-photo watcher start on the first quiz-ready event and are released in
 * onDestroy.
 */
package com.nd.ele.android.measure.problem.view.bar.title;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.R;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.exception.AnswerConflictException;
import com.nd.ele.android.measure.problem.manager.ExamAnswerRestoreManager;
import com.nd.ele.android.measure.problem.manager.ExamCacheManager;
import com.nd.ele.android.measure.problem.manager.ExamPaperManager;
import com.nd.ele.android.measure.problem.view.guide.ExamGuideDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.hy.android.ele.exam.data.exception.InternalServerException;
import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.problem.cs.CsUploadPhoto;
import com.nd.hy.android.ele.exam.problem.log.ExamLogHelper;
import com.nd.hy.android.ele.exam.problem.view.quiz.ExamQuizViewHelper;
import com.nd.hy.android.problem.core.event.FlowEvent;
import com.nd.hy.android.problem.core.event.IEvent;
import com.nd.hy.android.problem.core.model.ProblemErrorEntry;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.model.quiz.QuizTypeKey;
import com.nd.hy.android.problem.core.theatre.DramaViewer;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.core.util.Arguments;
import com.nd.hy.android.problem.extras.timer.CountDownTimer;
import com.nd.hy.android.problem.extras.timer.TimerChange;
import com.nd.hy.android.problem.extras.view.dialog.OnConfirmClickListener;
import com.nd.hy.android.problem.extras.view.dialog.ProblemConfirmDialog;
import com.nd.hy.android.problem.util.ui.FastClickUtil;

/**
 * 作答页
 */
public class ExamResponseTitleBarExtra extends ExamBaseTitleBarExtra {

    /**
     * Guards startSubmit against re-entry. It is set when submission starts, cleared only by the
     * failure branches of handleCommonError, and left true by submitSuccess so nothing can
     * resubmit while exiting.
     */
    protected boolean mIsSubmitting;
    /**
     * Stays true until the first ON_PREPARE_QUIZ_READY. While it is true, ON_TRY_EXIT exits at
     * once without a confirmation dialog.
     */
    protected boolean mIsFirstPrepareQuiz = true;
    /**
     * True only when the configured exam duration is positive. It enables timer text, auto-submit
     * at zero and the exam-specific exit tip.
     */
    protected boolean mShowCountDownTimer;
    /**
     * Measured in the same unit as the timer's tick value. It is Long.MAX_VALUE when no duration
     * is configured, so the timer still ticks for periodic saves.
     */
    protected long mTotalDuration;
    /**
     * Set when the timer reaches zero. ON_SUBMIT_READY uses it to choose the auto-submit
     * acknowledgement dialog over an immediate exit. It is cleared by submitSuccess and by submit
     * failures.
     */
    boolean mIsAutoSubmit; //自动提交
    private TextView mTvTimer;
    private TextView mTvSubmit;
    TextView mTvAnswerCard;
    private TextView mTvMark;
    /**
     * Created lazily and set back to null on stop, so a later start builds a fresh timer.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Created on the first quiz-ready event and unwatched in onDestroy.
     */
    private CsUploadPhoto mCsUploadPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hyee_extra_response_title_bar);
        // The field initializer has already built mTitleBarDramaViewer before onCreate runs, so
        // the viewer registered here is non-null.
        registerDramaViewer(mTitleBarDramaViewer);
        initView();
    }

    protected void initView() {
        TextView tvBack = (TextView) findView(R.id.tv_back);
        mTvTimer = (TextView) findView(R.id.tv_timer);
        mTvSubmit = (TextView) findView(R.id.tv_submit);
        mTvAnswerCard = (TextView) findView(R.id.tv_card);
        mTvMark = (TextView) findView(R.id.tv_mark);

        mTvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSubmitDialog();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back posts ON_TRY_EXIT instead of exiting, so the viewer applies one rule set
                // (answer card, review mode, confirmation) to every exit request.
                postEvent("problem.ON_TRY_EXIT");
            }
        });

        mTvAnswerCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAnswerCard(mTvAnswerCard);
            }
        });

        mTvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMarkClick();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here prevents timeout callbacks from touching views or posting save
        // and submit events after destruction.
        stopCountDownTimer();
        if (mCsUploadPhoto != null) {
            mCsUploadPhoto.unwatchUploadTask();
        }
    }

    protected DramaViewer mTitleBarDramaViewer = new BaseTitleBarDramaViewer() {
        @Override
        protected void onReceiveEvent(ProblemContext pc, IEvent event) {
            super.onReceiveEvent(pc, event);
            switch (event.getName()) {
                case "problem.core.ON_PREPARE_QUIZ_READY":
                    // Only the first ready event sets up the timer, the upload watcher and the
                    // guide. Later events are ignored here, and position updates arrive through
                    // ON_QUIZ_PAGER_CHANGE.
                    if (mIsFirstPrepareQuiz) {
                        mIsFirstPrepareQuiz = false;
                        int position = event.getData().getInt("problem.core.QUIZ_POSITION");
                        firstPrepareQuizReady(position);
                    }
                    break;
                case "problem.ON_QUIZ_PAGER_CHANGE":
                    int curQuizPos = event.getData().getInt("problem.core.QUIZ_POSITION");
                    updateQuizPosition(mTvAnswerCard, curQuizPos);
                    updateQuizMark(curQuizPos);
                    checkGuide(curQuizPos);
                    break;
                case "ele.exam.ON_TRY_SUBMIT":
                    ExamLogHelper.action("Try startSubmit. is auto startSubmit:" + mIsAutoSubmit);
                    showSubmitDialog();
                    break;
                case "ele.exam.ON_SUBMIT_READY":
                    ExamLogHelper.action("Submit ready. is auto startSubmit:" + mIsAutoSubmit);
                    // Closes the loading dialog that startSubmit opened.
                    dismissLoadingDialog();
                    UserExam userExam = (UserExam) event.getData().getSerializable("USER_EXAM");
                    // An automatic submit must be acknowledged in a non-cancellable dialog before
                    // exiting. A manual submit exits at once.
                    if (mIsAutoSubmit) {// 是否是自动提交
                        showAutoSubmitDialog(R.string.hyee_auto_submit_success, userExam);
                    } else {
                        submitSuccess(userExam);
                    }
                    break;
                case "problem.core.ON_QUIZ_DONE":
                    int donePos = event.getData().getInt("problem.core.QUIZ_POSITION");
                    updateSubjectAnswerLog(donePos);
                    break;
                case "problem.ON_TRY_EXIT":
                    // An open answer card absorbs the exit request. Before the first quiz is
                    // ready, or in review mode, nothing needs saving, so exit is immediate.
                    if (isAnswerCardShowing()) {
                        dismissAnswerCard();
                        return;
                    }
                    if (mIsFirstPrepareQuiz || pc.isReviewResponseType()) {
                        postEvent("problem.ON_EXIT");
                    } else {
                        showExitDialog();
                    }
                    break;
                case "problem.ON_EXIT":
                    // Logs the subjective answer of the quiz on screen, which may not have
                    // produced an ON_QUIZ_DONE, and stops the timer before leaving.
                    updateSubjectAnswerLog(getNotifyListener().getCurrentQuizPosition());
                    ExamLogHelper.action("exit");
                    stopCountDownTimer();
                    break;
                case "problem.ON_UPDATE_ANSWER":
                    int curQuizPosition = event.getData().getInt("problem.core.QUIZ_POSITION");
                    String quizId = ExamPaperManager.getQuizIdByIndex(curQuizPosition);
                    ExamLogHelper.updateObjectAnswerLog(getProblemContext(), event, quizId);
                    break;
            }
        }
    };

    protected void firstPrepareQuizReady(int position) {
        updateQuizMark(position);
        updateQuizPosition(mTvAnswerCard, position);
        mTvSubmit.setVisibility(View.VISIBLE);
        mTvAnswerCard.setVisibility(View.VISIBLE);
        mTvMark.setVisibility(View.VISIBLE);
        // Only normal response and single-analyse modes run a timer. A duration of 0 becomes
        // Long.MAX_VALUE with mShowCountDownTimer false, so ticks only drive periodic saves and
        // never trigger auto-submit.
        if (getProblemContext().isNormalResponseType() || getProblemContext().isSingleAnalyseType()) {
            mTotalDuration = mMeasureProblemConfig.getExamDuration();
            if (mTotalDuration > 0) {
                mShowCountDownTimer = true;
                mTvTimer.setVisibility(View.VISIBLE);
            } else {
                mTotalDuration = Long.MAX_VALUE;
            }

            startCountDownTimer();
        }

        // Guarded by mIsFirstPrepareQuiz in the caller, so one watcher is created per instance.
        mCsUploadPhoto = CsUploadPhoto.create(getProblemContext(), getNotifyListener());
        mCsUploadPhoto.watchUploadTask(ExamCacheManager.getInstance().getUploadSession());

        //引导图
        checkGuide(position);

    }

    /**
     * 开始倒计时
     */
    protected void startCountDownTimer() {
        // An existing timer is reused. start is still called with the current mTotalDuration.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(new TimerChange() {

                @Override
                public void setSubmitEnable() {

                }

                @Override
                public void timeout(long second, String secondStr) {
                    // Ticks can arrive after the activity is gone. Skipping them avoids view
                    // updates and event posts on a finishing activity.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (mShowCountDownTimer) {
                        mTvTimer.setText(secondStr);
                        // Reaching zero triggers the auto-submit. If ticks keep arriving, the
                        // mIsSubmitting guard in startSubmit blocks repeated submissions.
                        if (second <= 0) {
                            mIsAutoSubmit = true;
                            startSubmit();
                        }
                    }
                    // Runs on every tick, even when the timer is hidden, so answers are saved
                    // periodically without a visible countdown.
                    saveRemoteUserAnswer(second);
                }
            });
        }
        mCountDownTimer.start(mTotalDuration, 0);
    }

    /**
     * 点击标记
     */
    protected void handleMarkClick() {
        // Rapid repeat taps are dropped, so two toggles cannot cancel each other out.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        // Creates the answer when it is absent, so an unanswered quiz can still carry a mark.
        Answer curAnswer = getProblemContext().getUserAnswerIfNullCreate(getNotifyListener().getCurrentQuizPosition());
        if (curAnswer == null) {
            return;
        }
        // 需要保存本地标记信息
        ExamAnswerRestoreManager.saveLocalMarksInfo(getProblemContext(), mMeasureProblemConfig,
                !mTvMark.isSelected(), getNotifyListener().getCurrentQuizPosition()).subscribe();
        curAnswer.putSerialExpand("USER_ANSWER_MARK", !mTvMark.isSelected());
        mTvMark.setSelected(!mTvMark.isSelected());
    }

    /**
     * 更新标记
     *
     * @param curQuizPos
     */
    protected void updateQuizMark(int curQuizPos) {
        Answer answer = getProblemContext().getUserAnswer(curQuizPos);
        // A missing answer or a missing mark entry both show as unmarked.
        Boolean isMark = false;
        if (answer != null) {
            isMark = (Boolean) answer.getSerialExpand("USER_ANSWER_MARK");
        }
        mTvMark.setSelected(isMark != null ? isMark : false);
    }

    /**
     * 题目引导提示
     *
     * @param curQuizIndex 题目索引
     */
    protected void checkGuide(int curQuizIndex) {
        Quiz quiz = getProblemContext().getQuiz(curQuizIndex);
        if (quiz != null) {
            QuizTypeKey typeKey = quiz.getQuizType().getTypeKey();
            // The guide is shown only for quiz types other than single choice and judgement, and
            // only when ExamGuideDialog reports a first exam and the quiz is in response mode.
            if (typeKey != QuizTypeKey.SINGLE && typeKey != QuizTypeKey.JUDGE) {
                if (ExamGuideDialog.isFirstExam(getActivity()) && getProblemContext().isResponseType(curQuizIndex)) {
                    DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
                            new DialogUtils.IDialogBuilder<DialogFragment>() {
                                @Override
                                public DialogFragment build() {
                                    return new ExamGuideDialog();
                                }
                            }, ExamGuideDialog.TAG);
                }
            }
        }
    }

    /**
     * Logs only quizzes that have an answer and contain a subjective part, restoring the
     * AnswerInfo from the stored answer.
     */
    final void updateSubjectAnswerLog(int donePos) {
        Answer answer = getProblemContext().getUserAnswer(donePos);
        if (answer != null) {
            if (ExamQuizViewHelper.isContainSubject(getProblemContext(), donePos)) {
                AnswerInfo answerInfo = ExamAnswerRestoreManager.restoreAnswerInfo(answer, donePos);
                ExamLogHelper.answerLog(donePos, answerInfo);
            }
        }
    }

    /**
     * 显示提交对话框
     */
    protected void showSubmitDialog() {
        int totalCount = getProblemContext().getQuizTotalCount();
        // Unanswered count = total quizzes minus done quizzes. For example, 20 total and 17 done
        // gives 3, which selects the highlighted message.
        int undoCount = totalCount - getProblemContext().getDoneCount();
        final SpannableString string;
        if (undoCount > 0) {
            String str = getActivity().getString(R.string.hyee_submit_done, undoCount);
            string = new SpannableString(str);
            // The span position comes from the placeholder in the raw format string, which assumes
            // the text before it is unchanged by formatting. If the placeholder sits at index 4
            // and undoCount is 12, the colour covers indices 4 to 6.
            int startPos = getActivity().getString(R.string.hyee_submit_done).indexOf("%1$d");
            int endPos = startPos + String.valueOf(undoCount).length();
            string.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.hyee_undo_count)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            string = new SpannableString(getActivity().getString(R.string.hyee_submit_all_done));
        }

        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                ProblemConfirmDialog dialog = ProblemConfirmDialog.newInstance(true, true);
                dialog.setOnConfirmClickListener(new OnConfirmClickListener() {

                    @Override
                    public void onClick(boolean sure) {
                        if (sure) {
                            // Cancelling only closes the dialog and leaves the user answering.
                            startSubmit();
                        }
                    }
                });
                dialog.setTitle(getActivity().getString(R.string.hyee_submit));
                dialog.setContent(string);
                dialog.setCancelStr(getActivity().getString(R.string.hyee_continue_response));
                dialog.setSureStr(getActivity().getString(R.string.hyee_submit));
                return dialog;
            }
        }, "showAutoSubmitDialog");
    }

    /**
     * 开始提交
     */
    protected void startSubmit() {
        ExamLogHelper.action("startSubmit start. is auto startSubmit:" + mIsAutoSubmit);
        // Repeated requests from the timer, the button or ON_TRY_SUBMIT are ignored once one
        // submission is in progress.
        if (mIsSubmitting) {
            return;
        }
        mIsSubmitting = true;
        // The loading dialog is passed false, unlike the exit path. It stays until ON_SUBMIT_READY
        // or a failure branch in handleCommonError dismisses it.
        showLoadingDialog(R.string.hyee_loading_submit, false);
        //存在未保存的答案则需先保存答案再提交做卷;若无未保存答案则直接提交
        int submitCount = ExamAnswerRestoreManager.getNeedSubmittedUserAnswerSize(getProblemContext());
        // Unsaved answers are saved first. If that save fails, handleCommonError either continues
        // to ON_SUBMIT when online or resets the flags when offline.
        if (submitCount > 0) {
            postEvent("ele.exam.ON_SAVE_ANSWER_BY_SUBMIT");
        } else {
            postEvent("ele.exam.ON_SUBMIT");
        }
    }

    /**
     * 开始退出
     */
    protected void startExit() {
        ExamLogHelper.action("startSubmit start. is auto startSubmit:" + mIsAutoSubmit);
        //退出时需要先保存未提交的答案
        int submitCount = ExamAnswerRestoreManager.getNeedSubmittedUserAnswerSize(getProblemContext());
        // The current quiz position travels with the save event. If this save fails,
        // handleCommonError still dismisses the loading dialog and exits.
        if (submitCount > 0) {
            showLoadingDialog(R.string.hyee_loading_save_answer, true);
            postEvent(FlowEvent.create("ele.exam.ON_SAVE_ANSWER_BY_EXIT", Arguments.create().putInt("problem.core.QUIZ_POSITION",
                    getNotifyListener().getCurrentQuizPosition()).get()));
        } else {
            postEvent("problem.ON_EXIT");
        }
    }

    /**
     * 提交成功
     */
    protected void submitSuccess(UserExam userExam) {
        mIsAutoSubmit = false;
        // mIsSubmitting stays true so no new submission can start while the page exits.
        mIsSubmitting = true;
        // 发送粘性事件
        if (userExam != null) {
            // Posted as sticky so a subscriber registered after this page closes still receives
            // the UserExam. A null exam, from the repeat-submit path, posts nothing.
            EventBus.postEventSticky("ele.exam.PROBLEM_SUBMIT", userExam);
        }
        postEvent("problem.ON_EXIT");
    }

    /**
     * 显示自动提交对话框
     */
    protected void showAutoSubmitDialog(final int resId, final UserExam userExam) {
        ExamLogHelper.action("show auto startSubmit dialog");
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                ProblemConfirmDialog dialog = ProblemConfirmDialog.newInstance(true, false);
                dialog.setOnConfirmClickListener(new OnConfirmClickListener() {

                    @Override
                    public void onClick(boolean sure) {
                        if (sure) {
                            submitSuccess(userExam);
                            ExamLogHelper.action("auto startSubmit press sure");
                        }
                    }

                    @Override
                    public boolean onBack() {
                        // Returning true keeps the dialog open on back, and setCancelable(false)
                        // blocks outside taps, so only the confirm button leads to submitSuccess.
                        super.onBack();
                        return true;
                    }
                });
                dialog.setTitle(getActivity().getString(R.string.hyee_auto_submit));
                dialog.setContent(getActivity().getString(resId));
                dialog.setCancelable(false);
                return dialog;
            }
        }, "showAutoSubmitDialog");
    }

    /**
     * 保存远程答案
     * 保存条件:到了配置的保存时间,且需要保存的答案数量大于或者等于设置的数量
     *
     * @param second
     */
    protected void saveRemoteUserAnswer(long second) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int time = ExamPlatform.getInstance().getSubmitAnswerIntervalTime();
        // With an interval of 60 and a total of 3600, saves are attempted at 3540, 3480 and so on
        // down to 60. They never happen at the full duration or at 0.
        if (second % time == 0 && second <= (mTotalDuration - time) && second >= time) {
            int submitCount = ExamAnswerRestoreManager.getNeedSubmittedUserAnswerSize(getProblemContext());
            int answerCount = ExamPlatform.getInstance().getSubmitAnswerIntervalSubjects();
            // A save is requested only once enough unsaved answers have built up, with the
            // threshold taken from ExamPlatform.
            if (submitCount >= answerCount) {
                postEvent("ele.exam.ON_SAVE_ANSWER_BY_TIME");
            }
        }
    }

    /**
     * 停止倒计时点
     */
    protected void stopCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
            // Clearing the reference lets startCountDownTimer build a new timer and makes repeated
            // stops harmless.
            mCountDownTimer = null;
        }
    }

    /**
     * 显示退出对话框
     */
    protected void showExitDialog() {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                ProblemConfirmDialog dialog = ProblemConfirmDialog.newInstance(true, true);
                dialog.setOnConfirmClickListener(new OnConfirmClickListener() {

                    @Override
                    public void onClick(boolean sure) {
                        if (sure) {
                            startExit();
                        }
                    }
                });
                dialog.setTitle(getActivity().getString(R.string.hyee_exit));
                // The exam exit tip appears only when a countdown is shown and the measure type is
                // not an exercise. Otherwise the exercise tip is used.
                dialog.setContent(getActivity().getString(mShowCountDownTimer && !MeasureType
                        .isExercise(mMeasureProblemConfig.getMeasureType()) ? R.string.hyee_exam_exit_tip : R
                        .string.hyee_exercise_exit_tip));
                return dialog;
            }
        }, "showNetErrorDialog");
    }

    /**
     * 显示网络异常对话框
     */
    protected void showNetErrorDialog() {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                ProblemConfirmDialog dialog = ProblemConfirmDialog.newInstance(false, false);
                dialog.setContent(getActivity().getString(R.string.hyee_network_error));
                return dialog;
            }
        }, "showNetErrorDialog");
    }

    @Override
    protected void handleCommonError(ProblemErrorEntry errorEntry) {
        Throwable throwable = errorEntry.getThrowable();
        if (throwable == null) {
            return;
        }
        // The server codes for an exam that was already submitted or marked show the repeat-submit
        // dialog, whichever event failed.
        if (throwable instanceof InternalServerException) {
            InternalServerException internalServerException = (InternalServerException) throwable;
            switch (internalServerException.getCode()) {
                case "WAF/AUXO_EXAM_NEEDJOINING_SUBMIT":
                case "WAF/AUXO_EXAM_NEEDJOINING_MARKED":
                    showRepeatSubmitDialog();
                    return;
            }
        }
        // The remaining errors are routed by the name of the event that failed.
        switch (errorEntry.getErrorEventName()) {
            case "problem.core.ON_START":
                // A conflict between local and remote answers at start lets the user pick a
                // source. Any other start error shows the error view.
                if (throwable instanceof AnswerConflictException) {
                    showAnswerConflictDialog();
                } else {
                    postEvent(FlowEvent.create("problem.ON_SHOW_ERROR_VIEW",
                            Arguments.create().putSerializable("problem.core.PROBLEM_ERROR_ENTRY", errorEntry).get()));
                }
                break;
            case "ele.exam.ON_SAVE_ANSWER_BY_EXIT":
                dismissLoadingDialog();
                postEvent("problem.ON_EXIT");
                break;
            case "ele.exam.ON_SAVE_ANSWER_BY_SUBMIT":
                // A failed save before submit resets the flags and shows the network dialog only
                // when offline. Online, the submit goes ahead anyway.
                if (!NetStateManager.onNet2()) {
                    dismissLoadingDialog();
                    showNetErrorDialog();
                    mIsAutoSubmit = false;
                    mIsSubmitting = false;
                } else {
                    postEvent("ele.exam.ON_SUBMIT");
                }
                break;
            case "ele.exam.ON_SUBMIT":
                // Clearing both flags lets the user or the timer try submitting again.
                dismissLoadingDialog();
                mIsAutoSubmit = false;
                mIsSubmitting = false;
                if (!NetStateManager.onNet2()) {
                    showNetErrorDialog();
                } else {
                    showMessage(getString(R.string.hyee_submit_fail));
                }
                break;
            default:
                postEvent(FlowEvent.create("problem.ON_SHOW_ERROR_VIEW",
                        Arguments.create().putSerializable("problem.core.PROBLEM_ERROR_ENTRY", errorEntry).get()));
                break;
        }
    }

    /**
     * 答案冲突
     */
    protected void showAnswerConflictDialog() {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                ProblemConfirmDialog dialog = ProblemConfirmDialog.newInstance(true, true);
                dialog.setOnConfirmClickListener(new OnConfirmClickListener() {

                    @Override
                    public boolean onBack() {
                        // Returning true consumes back, so the user has to pick one of the two
                        // answer sources.
                        super.onBack();
                        return true;
                    }

                    @Override
                    public void onClick(boolean sure) {
                        // 2: 使用远程答案, 1: 使用本地答案
                        int answerObtainType = sure ? 2 : 1;
                        postEvent(FlowEvent.create("problem.core.ON_START", Arguments.create().putInt("ANSWER_OBTAIN_TYPE", answerObtainType).get()));
                    }
                });
                dialog.setTitle(getActivity().getString(R.string.hyee_tip));
                dialog.setContent(getActivity().getString(R.string.hyee_answer_conflict));
                dialog.setSureStr(getActivity().getString(R.string.hyee_answer_remote));
                dialog.setCancelStr(getActivity().getString(R.string.hyee_answer_local));
                return dialog;
            }
        }, "showAnswerConflictDialog");
    }

    protected void showRepeatSubmitDialog() {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                ProblemConfirmDialog dialog = ProblemConfirmDialog.newInstance(true, false);
                dialog.setOnConfirmClickListener(new OnConfirmClickListener() {

                    @Override
                    public void onClick(boolean sure) {
                        if (sure) {
                            // Passing null skips the sticky result event and just exits, because
                            // the exam was already submitted on the server.
                            submitSuccess(null);
                            ExamLogHelper.action("repeat startSubmit success");
                        }
                    }

                    @Override
                    public boolean onBack() {
                        super.onBack();
                        return true;
                    }
                });
                dialog.setTitle(getActivity().getString(R.string.hyee_submit));
                dialog.setContent(getActivity().getString(R.string.hyee_repeat_submit));
                dialog.setCancelable(false);
                return dialog;
            }
        }, "showAutoSubmitDialog");
    }

}
