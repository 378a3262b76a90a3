/*
 * Prepare screen for one exam or exercise. On each resume it fetches the exam detail and the
 * user's ranking in parallel and starts listening for submit events. On pause it stops listening
 * and cancels every pending request. The start button enrolls (exams only), opens or resumes the
 * answer session, reloads the detail and launches the answering screen built from it. The result
 * button and the submit event both go through openResult, which picks the result screen by measure
 * type; for custom exams with no attempt given, it fetches the latest attempt first.
 */
package com.nd.hy.android.ele.exam.view.prepare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.provider.MeasureProblemProvider;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.data.service.DataLayer;
import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidate;
import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidateCreate;
import com.nd.hy.android.ele.exam.extra.data.model.HistoryPageResult;
import com.nd.hy.android.ele.exam.extra.data.model.UserExamRanking;
import com.nd.hy.android.ele.exam.extra.data.service.ExamDataLayer;
import com.nd.hy.android.ele.exam.helper.MeasureProblemConfigHelper;
import com.nd.hy.android.ele.exam.view.result.ExamResultActivity;
import com.nd.hy.android.ele.exam.view.result.ExerciseResultActivity;
import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.smartcan.accountclient.UCManager;

import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 考试准备页: 考试信息、剩余次数、我的排名; 开始/继续作答(考试先报名), 查看结果;
 * 交卷后(ele.exam.PROBLEM_SUBMIT)打开结果页
 */
public class ExamPrepareActivity extends AbsRxCompatActivity {

    /**
     * Filled from the "EXAM_ID" key, the same key that launch puts in the intent.
     */
    @Restore("EXAM_ID")
    private String mExamId;
    /**
     * Null until the first detail load succeeds. startExam and openResult return early while it is
     * null, and getMeasureType needs it set.
     */
    private ExamDetail mExamDetail;
    private TextView mTvName;
    private TextView mTvDescription;
    private TextView mTvInfo;
    private TextView mTvChance;
    private TextView mTvRanking;
    private TextView mTvTip;
    private Button mBtnStart;
    private Button mBtnResult;
    /**
     * Every request is added here so that onPause can cancel them all together.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public static void launch(Context context, String examId) {
        Intent intent = new Intent(context, ExamPrepareActivity.class);
        intent.putExtra("EXAM_ID", examId);
        context.startActivity(intent);
    }

    /**
     * @return 考试状态的文字
     */
    public static String statusLabel(Context context, int status) {
        // Status to label: 0 disabled, 112 start, 8 continue, 16 and 32 start again, 101 timed
        // out, any other value finished. BaseResultFragment.setExamEntranceStatue repeats this
        // mapping, so change both together.
        switch (status) {
            case 0:
                return context.getString(R.string.hyee_disabled);
            case 112:
                return context.getString(R.string.hyee_start);
            case 8:
                return context.getString(R.string.hyee_continue_exercise);
            case 16:
            case 32:
                return context.getString(R.string.hyee_start_again);
            case 101:
                return context.getString(R.string.hyee_statue_time_out);
            default:
                return context.getString(R.string.hyee_finished);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hyee_activity_exam_prepare);
        ((SimpleHeader) findViewById(R.id.sh_header)).setCenterText(R.string.hyee_exam_prepare);
        findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvName = (TextView) findViewById(R.id.tv_exam_name);
        mTvDescription = (TextView) findViewById(R.id.tv_exam_description);
        mTvInfo = (TextView) findViewById(R.id.tv_exam_info);
        mTvChance = (TextView) findViewById(R.id.tv_exam_chance);
        mTvRanking = (TextView) findViewById(R.id.tv_exam_ranking);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mBtnStart = (Button) findViewById(R.id.btn_exam_start);
        mBtnResult = (Button) findViewById(R.id.btn_exam_result);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam();
            }
        });
        mBtnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
        // Unregistered in onPause, so submit events are handled only between resume and pause.
        EventBus.registerAnnotatedReceiver(mSubmitReceiver);
    }

    @Override
    protected void onPause() {
        EventBus.unregisterAnnotatedReceiver(mSubmitReceiver);
        // clear rather than unsubscribe, so the composite still accepts new requests on the next
        // resume. Cancelled requests deliver no callbacks.
        mSubscriptions.clear();
        super.onPause();
    }

    private String getCurrentUserId() {
        // Requires a current user. The numeric uid is sent as a string to the ranking, enrollment
        // and history requests.
        return String.valueOf(UCManager.getInstance().getCurrentUser().getUser().getUid());
    }

    private <T> Observable<T> io(Observable<T> observable) {
        // Work runs on the io scheduler, while callbacks run on the main thread where they may
        // touch views.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void load() {
        // The detail and ranking requests are independent, and either may finish first.
        mSubscriptions.add(io(DataLayer.getInstance().getProblemService().getExamDetail(mExamId))
                .subscribe(new Action1<ExamDetail>() {
                    @Override
                    public void call(ExamDetail examDetail) {
                        show(examDetail);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showTip(throwable.getMessage());
                    }
                }));
        mSubscriptions.add(io(ExamDataLayer.getInstance().getExamService().getExamUserRanking(mExamId, getCurrentUserId()))
                .subscribe(new Action1<UserExamRanking>() {
                    @Override
                    public void call(UserExamRanking ranking) {
                        // Example: rank 3 with score 87.5 shows 3 and "88", because "%.0f" rounds
                        // half up.
                        mTvRanking.setText(getString(R.string.hyee_exam_ranking, ranking.getRank(),
                                String.format(Locale.US, "%.0f", ranking.getScore())));
                        mTvRanking.setVisibility(View.VISIBLE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 还没有交卷, 没有排名
                        mTvRanking.setVisibility(View.GONE);
                    }
                }));
    }

    private void show(ExamDetail examDetail) {
        // Stored so that the buttons act on the latest loaded detail.
        mExamDetail = examDetail;
        mTvTip.setVisibility(View.GONE);
        mTvName.setText(examDetail.getName());
        mTvDescription.setText(examDetail.getDescription());
        String totalScore = String.format(Locale.US, "%.0f", examDetail.getTotalScore());
        // A positive duration selects the timed text. Zero or less selects the no-limit text,
        // which takes no duration argument.
        mTvInfo.setText(examDetail.getDuration() > 0
                ? getString(R.string.hyee_exam_info, examDetail.getQuestionCount(), totalScore, examDetail.getDuration())
                : getString(R.string.hyee_exam_info_no_limit, examDetail.getQuestionCount(), totalScore));
        mTvChance.setText(getString(R.string.hyee_exam_chance, examDetail.getExamChance()));
        int status = examDetail.getStatus();
        mBtnStart.setText(statusLabel(this, status));
        // Only statuses 112, 8, 16 and 32 enable the button, the same ones labelled start,
        // continue and start again.
        mBtnStart.setEnabled(status == 112 || status == 8 || status == 16 || status == 32);
        // The result button shows only once the user's exam data has a submit time.
        boolean submitted = examDetail.getUserExamData() != null && examDetail.getUserExamData().getSubmitTime() != null;
        mBtnResult.setVisibility(submitted ? View.VISIBLE : View.GONE);
    }

    private void showTip(String message) {
        mTvTip.setText(message);
        mTvTip.setVisibility(View.VISIBLE);
    }

    private MeasureType getMeasureType() {
        // Exercise is checked before custom, so an item marked as both becomes EXERCISE_BRUSH.
        return mExamDetail.isExercise() ? MeasureType.EXERCISE_BRUSH
                : mExamDetail.isCustom() ? MeasureType.EXAM_CUSTOM : MeasureType.EXAM;
    }

    /**
     * 考试先报名, 再开始(或继续)作答会话, 然后进入作答页
     */
    private void startExam() {
        // Taps do nothing until a detail has loaded.
        if (mExamDetail == null) {
            return;
        }
        final DataLayer.ProblemService problemService = DataLayer.getInstance().getProblemService();
        // Exercises skip enrollment: just(null) emits one null candidate so the next flatMap still
        // runs. Exams enroll first, and an enrollment error ends the chain in showTip.
        Observable<ExamCandidate> enroll = mExamDetail.isExercise() ? Observable.<ExamCandidate>just(null)
                : ExamDataLayer.getInstance().getExamService().enrollExam(mExamId, new ExamCandidateCreate(getCurrentUserId()));
        // io wraps the whole chain, so all three requests run off the main thread and only the
        // final callbacks run on it.
        mSubscriptions.add(io(enroll
                .flatMap(new Func1<ExamCandidate, Observable<UserExam>>() {
                    @Override
                    public Observable<UserExam> call(ExamCandidate examCandidate) {
                        // The candidate value is not used; the session starts only after
                        // enrollment has emitted.
                        return problemService.startExam(mExamId);
                    }
                })
                .flatMap(new Func1<UserExam, Observable<ExamDetail>>() {
                    @Override
                    public Observable<ExamDetail> call(UserExam userExam) {
                        // The detail is fetched again after the session starts, so the answering
                        // config is built from its state after starting.
                        return problemService.getExamDetail(mExamId);
                    }
                }))
                .subscribe(new Action1<ExamDetail>() {
                    @Override
                    public void call(ExamDetail examDetail) {
                        // Stored before launching, so a later openResult uses this refreshed
                        // detail.
                        mExamDetail = examDetail;
                        MeasureProblemProvider.responseExam(ExamPrepareActivity.this,
                                MeasureProblemConfigHelper.createMeasureProblemConfig(examDetail, getMeasureType(), MeasureProblemType.RESPONSE));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showTip(throwable.getMessage());
                    }
                }));
    }

    /**
     * 打开结果页; 自定义结果的考试需要某次作答, 没有给出时取最近一次
     */
    private void openResult(UserExam userExam) {
        if (mExamDetail == null) {
            return;
        }
        MeasureType measureType = getMeasureType();
        // EXERCISE_BRUSH opens the exercise result in full-analysis mode. EXAM opens the exam
        // result with whatever attempt is given, even null.
        if (measureType == MeasureType.EXERCISE_BRUSH) {
            ExerciseResultActivity.launch(this, MeasureProblemConfigHelper.createMeasureProblemConfig(mExamDetail,
                    measureType, MeasureProblemType.ALL_ANALYSE));
        } else if (measureType == MeasureType.EXAM) {
            ExamResultActivity.launch(this, mExamId, mExamDetail.isAnalysisAllowed(), measureType, userExam, false);
        } else if (userExam != null) {
            ExamResultActivity.launch(this, mExamId, mExamDetail.isAnalysisAllowed(), measureType, userExam, false);
        } else {
            // Otherwise the history is requested with 0 and 1. Its first item, if any, is passed
            // back into openResult, which then takes the branch above; an empty history does
            // nothing.
            mSubscriptions.add(io(ExamDataLayer.getInstance().getExamService().getExamsHistory(mExamId, getCurrentUserId(), 0, 1))
                    .subscribe(new Action1<HistoryPageResult>() {
                        @Override
                        public void call(HistoryPageResult history) {
                            if (history.getItems() != null && !history.getItems().isEmpty()) {
                                openResult(history.getItems().get(0));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showTip(throwable.getMessage());
                        }
                    }));
        }
    }

    /**
     * 交卷事件的接收者
     */
    private final Object mSubmitReceiver = new Object() {
        @ReceiveEvents(name = "ele.exam.PROBLEM_SUBMIT")
        private void onProblemSubmit(UserExam userExam) {
            // Sticky events of this name are cleared before the exam id check, so an event for
            // another exam is discarded as well.
            EventBus.clearStickyEvents("ele.exam.PROBLEM_SUBMIT");
            // Only a submission whose exam id equals this screen's opens the result, and mExamId
            // must be non-null here.
            if (userExam != null && mExamId.equals(userExam.getExamId())) {
                openResult(userExam);
            }
        }
    };
}
