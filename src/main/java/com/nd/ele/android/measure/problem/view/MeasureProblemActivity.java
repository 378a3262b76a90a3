/*
 * Answer page for one measure session. onCreate reads the MeasureProblemConfig extra and maps its
 * mode onto the ProblemContext type. It then sets up the title bar, a plain back button in full
 * analysis and a response title-bar extra otherwise, resets ExamCacheManager for the session and
 * posts problem.core.ON_START. postEvent hands every event first to each registered DramaViewer
 * and then runs this page's own step: start loads questions and saved answers, saveAnswers uploads
 * changed answers and may chain a next event, and submit sends every answer. Failures come back as
 * problem.core.ON_ERROR, and showQuiz renders one question at a time into a single container.
 */
package com.nd.ele.android.measure.problem.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.R;
import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.manager.ExamAnswerRestoreManager;
import com.nd.ele.android.measure.problem.manager.ExamCacheManager;
import com.nd.ele.android.measure.problem.manager.ExamPaperManager;
import com.nd.ele.android.measure.problem.view.bar.title.ExamBaseTitleBarExtra;
import com.nd.ele.android.measure.problem.view.bar.title.ExamResponseTitleBarExtra;
import com.nd.ele.android.measure.problem.view.helper.QuizViewHelper;
import com.nd.ele.android.measure.problem.view.quiz.answer.ExamQuizObjectAnswerView;
import com.nd.ele.android.measure.problem.view.quiz.answer.ExamQuizSubjectAnswerView;
import com.nd.ele.android.measure.problem.view.quiz.answer.ExerciseQuizSubjectAnswerView;
import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.ele.exam.data.model.Question;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.data.service.DataLayer;
import com.nd.hy.android.problem.core.event.FlowEvent;
import com.nd.hy.android.problem.core.event.IEvent;
import com.nd.hy.android.problem.core.model.ProblemErrorEntry;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.model.quiz.QuizType;
import com.nd.hy.android.problem.core.model.quiz.QuizTypeKey;
import com.nd.hy.android.problem.core.theatre.DramaViewer;
import com.nd.hy.android.problem.core.theatre.NotifyListener;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.core.util.Arguments;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.quiz.QuizView;
import com.nd.hy.android.problem.patterns.view.quiz.input.BlankQuizInputView;
import com.nd.hy.android.problem.patterns.view.quiz.input.BriefQuizInputView;
import com.nd.hy.android.problem.patterns.view.quiz.input.ChoiceQuizInputView;
import com.nd.hy.android.problem.patterns.view.utils.ProblemThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 作答页: 逐题显示(题干、作答输入, 解析模式下加上答案解析), 标题栏扩展挂在顶部;
 * 处理作答流程事件(开始、定时/交卷/退出前保存答案、交卷、退出), 出错时发出 problem.core.ON_ERROR
 */
public class MeasureProblemActivity extends AppCompatActivity implements NotifyListener {

    /**
     * Intent extra key; its value is the serialized MeasureProblemConfig.
     */
    public static final String MEASURE_PROBLEM_CONFIG = "MEASURE_PROBLEM_CONFIG";

    private MeasureProblemConfig mConfig;
    /**
     * Holds the quizzes and user answers; created with the activity and filled by prepare.
     */
    private final ProblemContext mProblemContext = new ProblemContext();
    private final ProblemDataConfig mDataConfig = new ProblemDataConfig();
    /**
     * Receivers of every event, in the order registerDramaViewer added them.
     */
    private final List<DramaViewer> mDramaViewers = new ArrayList<>();
    /**
     * Every request started here is added, so onDestroy can cancel the ones still running; the
     * list is never trimmed.
     */
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    /**
     * Null in full-analysis mode; onBackPressed and the ON_ERROR case use this null check to tell
     * analysis apart from the other modes.
     */
    private ExamBaseTitleBarExtra mTitleBarExtra;
    private LinearLayout mLlQuiz;
    private TextView mTvError;
    private TextView mTvPosition;
    /**
     * Index of the question on screen; only showQuiz changes it, and only after its range check.
     */
    private int mCurrentQuizPosition;

    public static void launch(Activity activity, MeasureProblemConfig config) {
        Intent intent = new Intent(activity, MeasureProblemActivity.class);
        intent.putExtra(MEASURE_PROBLEM_CONFIG, config);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProblemThemeManager.setThemeContext(this);
        setContentView(R.layout.hyee_activity_measure_problem);
        // The page must be started through launch so the extra is present; without it mConfig is
        // null and the getter below throws.
        mConfig = (MeasureProblemConfig) getIntent().getSerializableExtra(MEASURE_PROBLEM_CONFIG);
        mLlQuiz = (LinearLayout) findViewById(R.id.ll_quiz);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mTvPosition = (TextView) findViewById(R.id.tv_position);

        MeasureProblemType problemType = mConfig.getMeasureProblemType();
        // ALL_ANALYSE maps to ANALYSE and SINGLE_RESPONSE_ANALYSE to SINGLE_ANALYSE; RESPONSE and
        // a null mode both fall through to RESPONSE.
        mProblemContext.setType(problemType == MeasureProblemType.ALL_ANALYSE ? ProblemContext.Type.ANALYSE
                : problemType == MeasureProblemType.SINGLE_RESPONSE_ANALYSE ? ProblemContext.Type.SINGLE_ANALYSE
                : ProblemContext.Type.RESPONSE);
        // The flag is true for every measure type except EXERCISE_BRUSH.
        QuizViewHelper.setRemoteMarkAnswer(mProblemContext, !MeasureType.isExercise(mConfig.getMeasureType()));

        ViewGroup titleBar = (ViewGroup) findViewById(R.id.fl_title_bar);
        if (mProblemContext.getType() == ProblemContext.Type.ANALYSE) {
            // 解析模式只有返回与题号
            findViewById(R.id.tv_analyse_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // Response and single-analyse modes get the title-bar extra; it is attached with the
            // config before its onCreate runs, and onDestroy below releases it.
            mTitleBarExtra = new ExamResponseTitleBarExtra();
            mTitleBarExtra.attach(this, titleBar, mConfig);
            mTitleBarExtra.onCreate(savedInstanceState);
        }
        findViewById(R.id.tv_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showQuiz ignores positions outside the quiz range, so previous on the first
                // question and next on the last do nothing.
                showQuiz(mCurrentQuizPosition - 1);
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuiz(mCurrentQuizPosition + 1);
            }
        });

        // Cleared before ON_START so saved versions left over from an earlier session cannot make
        // changed answers look already saved.
        ExamCacheManager.getInstance().reset(mConfig.getSessionId());
        // Goes through postEvent, so viewers registered by now see ON_START before start begins
        // loading.
        postEvent(FlowEvent.create("problem.core.ON_START"));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops callbacks that would otherwise update views or post events after the
        // activity is gone.
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        if (mTitleBarExtra != null) {
            mTitleBarExtra.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a title-bar extra, leaving becomes a problem.ON_TRY_EXIT event for the viewers;
        // postEvent has no case for it, so the page does not finish here.
        if (mTitleBarExtra != null) {
            postEvent(FlowEvent.create("problem.ON_TRY_EXIT"));
        } else {
            finish();
        }
    }

    /**
     * Gives viewers and quiz views the same context this page fills, not a copy.
     */
    public ProblemContext getProblemContext() {
        return mProblemContext;
    }

    /**
     * Viewers receive events in registration order; a viewer added twice receives each event
     * twice.
     */
    public void registerDramaViewer(DramaViewer dramaViewer) {
        mDramaViewers.add(dramaViewer);
    }

    @Override
    public int getCurrentQuizPosition() {
        return mCurrentQuizPosition;
    }

    /**
     * 先交给各个 DramaViewer, 再处理流程本身
     */
    @Override
    public void postEvent(IEvent event) {
        // Iterates over a copy, so a viewer that registers another viewer while handling an event
        // causes no ConcurrentModificationException.
        for (DramaViewer dramaViewer : new ArrayList<>(mDramaViewers)) {
            dramaViewer.receiveEvent(mProblemContext, event);
        }
        // Viewers always see an event before this page acts on it; event names with no case here
        // are meant only for the viewers.
        switch (event.getName()) {
            case "problem.core.ON_START":
                start();
                break;
            // A timed save chains nothing; a save for submit chains ele.exam.ON_SUBMIT and a save
            // for exit chains problem.ON_EXIT, each posted only after the upload succeeds, so a
            // failed save raises ON_ERROR and leaves the page where it was.
            case "ele.exam.ON_SAVE_ANSWER_BY_TIME":
                saveAnswers(event.getName(), null);
                break;
            case "ele.exam.ON_SAVE_ANSWER_BY_SUBMIT":
                saveAnswers(event.getName(), "ele.exam.ON_SUBMIT");
                break;
            case "ele.exam.ON_SAVE_ANSWER_BY_EXIT":
                saveAnswers(event.getName(), "problem.ON_EXIT");
                break;
            case "ele.exam.ON_SUBMIT":
                submit();
                break;
            case "problem.core.ON_ERROR":
                // Only full-analysis pages, which have no title-bar extra, turn an error into the
                // in-page error text; when the extra exists, ON_ERROR is left to the viewers.
                if (mTitleBarExtra == null) {
                    postEvent(FlowEvent.create("problem.ON_SHOW_ERROR_VIEW", event.getData()));
                }
                break;
            case "problem.ON_SHOW_ERROR_VIEW":
                // The data must carry a ProblemErrorEntry under this key, as postError builds it;
                // the text shown is the throwable's message, which may be null.
                ProblemErrorEntry entry = (ProblemErrorEntry) event.getData().getSerializable("problem.core.PROBLEM_ERROR_ENTRY");
                mTvError.setText(entry.getThrowable().getMessage());
                mTvError.setVisibility(View.VISIBLE);
                break;
            case "problem.ON_EXIT":
                finish();
                break;
        }
    }

    /**
     * Wraps the failing step's event name and throwable in the bundle shape that the
     * ON_SHOW_ERROR_VIEW case reads.
     */
    private void postError(String eventName, Throwable throwable) {
        postEvent(FlowEvent.create("problem.core.ON_ERROR", Arguments.create()
                .putSerializable("problem.core.PROBLEM_ERROR_ENTRY", new ProblemErrorEntry(eventName, throwable)).get()));
    }

    /**
     * 加载试题与已保存的答案
     */
    private void start() {
        final DataLayer.ProblemService service = DataLayer.getInstance().getProblemService();
        // Questions and saved answers are fetched together; zip waits for both and calls prepare
        // once with the pair, and a failure of either fetch, or inside prepare, ends in postError
        // for ON_START.
        mSubscriptions.add(Observable.zip(service.getQuestions(mConfig.getExamId(), mConfig.getSessionId())
                        .observeOn(AndroidSchedulers.mainThread()),
                service.getAnswers(mConfig.getSessionId()).observeOn(AndroidSchedulers.mainThread()),
                new Func2<List<Question>, List<AnswerInfo>, Void>() {
                    @Override
                    public Void call(List<Question> questions, List<AnswerInfo> answers) {
                        prepare(questions, answers);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Runs only after prepare has filled the context; with zero questions
                        // showQuiz returns at once, yet ON_PREPARE_QUIZ_READY still goes out for
                        // position 0.
                        showQuiz(0);
                        postEvent(FlowEvent.create("problem.core.ON_PREPARE_QUIZ_READY",
                                Arguments.create().putInt("problem.core.QUIZ_POSITION", 0).get()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postError("problem.core.ON_START", throwable);
                    }
                }));
    }

    /**
     * Builds the quizzes in server order and records each id's position, publishes the ids to
     * ExamPaperManager, then restores saved answers and local marks onto those positions.
     */
    private void prepare(List<Question> questions, List<AnswerInfo> answers) {
        List<Quiz> quizzes = new ArrayList<>();
        List<String> quizIds = new ArrayList<>();
        Map<String, Integer> positions = new HashMap<>();
        for (Question question : questions) {
            // The type string is upper-cased with the English locale and must name a QuizTypeKey
            // constant; otherwise valueOf throws and the whole load ends in ON_ERROR.
            QuizType quizType = QuizType.create(QuizTypeKey.valueOf(question.getType().toUpperCase(Locale.ENGLISH)));
            Quiz quiz = new Quiz(question.getQuestionId(), quizType, question.getContent());
            quiz.setOptions(question.getOptions());
            // A question without an answer gets no standard answer.
            if (question.getAnswer() != null) {
                Answer standard = new Answer(quizType);
                standard.setContent(question.getAnswer());
                quiz.setStandardAnswer(standard);
            }
            quiz.putSerialExpand("QUIZ_STANDARD_SCORE_VALUE", question.getScore());
            // The position is taken before the add, so it is the index the quiz will occupy; a
            // repeated question id keeps the later position.
            positions.put(question.getQuestionId(), quizzes.size());
            quizzes.add(quiz);
            quizIds.add(question.getQuestionId());
        }
        mProblemContext.setQuizzes(quizzes);
        ExamPaperManager.setQuizIds(quizIds);
        for (AnswerInfo answerInfo : answers) {
            // Answers whose question id is not part of this paper are skipped.
            Integer position = positions.get(answerInfo.getQuestionId());
            if (position != null) {
                Answer answer = ExamAnswerRestoreManager.restoreAnswer(quizzes.get(position), answerInfo);
                mProblemContext.setUserAnswer(position, answer);
                // Recording the restored version as saved keeps unchanged restored answers out of
                // the next save.
                ExamCacheManager.getInstance().setSavedVersion(position, answer.getVersion());
            }
        }
        // Marks are keyed by session id, so without one there is nothing to look up; a mark is
        // applied only to a position that already has an answer.
        if (mConfig.getSessionId() != null) {
            for (Integer position : ExamAnswerRestoreManager.getLocalMarks(mConfig)) {
                Answer answer = mProblemContext.getUserAnswer(position);
                if (answer != null) {
                    answer.putSerialExpand("USER_ANSWER_MARK", true);
                }
            }
        }
    }

    /**
     * 显示第 position 题
     */
    public void showQuiz(int position) {
        // Out-of-range positions are ignored, so the previous and next buttons need no bounds
        // checks and an empty paper shows nothing.
        if (position < 0 || position >= mProblemContext.getQuizTotalCount()) {
            return;
        }
        mCurrentQuizPosition = position;
        // The container is cleared each time, so only one question's views exist at once and its
        // views are rebuilt on every visit.
        mLlQuiz.removeAllViews();
        Quiz quiz = mProblemContext.getQuiz(position);
        TextView tvTitle = new TextView(this);
        // Titles count from 1, so position 0 shows as question 1; the question content is parsed
        // as HTML.
        tvTitle.setText(Html.fromHtml(getString(R.string.hyee_quiz_title, position + 1, quiz.getContent())));
        tvTitle.setTextSize(16);
        mLlQuiz.addView(tvTitle);
        addQuizView(inputView(quiz), position);
        // Only full analysis adds the answer view; single-analyse mode shows only the input view
        // here.
        if (mProblemContext.getType() == ProblemContext.Type.ANALYSE) {
            addQuizView(answerView(quiz), position);
        }
        mTvPosition.setText(getString(R.string.hyee_quiz_position, position + 1, mProblemContext.getQuizTotalCount()));
        // Posted after the views are built, so viewers already see the new position through
        // getCurrentQuizPosition.
        postEvent(FlowEvent.create("problem.ON_QUIZ_PAGER_CHANGE",
                Arguments.create().putInt("problem.core.QUIZ_POSITION", position).get()));
    }

    private void addQuizView(QuizView quizView, int position) {
        // A null view from the quiz view is skipped rather than added.
        View view = quizView.onCreateView(this, mProblemContext, mDataConfig, position, 0);
        if (view != null) {
            mLlQuiz.addView(view);
        }
    }

    private QuizView inputView(Quiz quiz) {
        // Blank and brief questions have their own inputs; every other type uses the choice input.
        switch (quiz.getQuizType().getTypeKey()) {
            case BLANK:
                return new BlankQuizInputView();
            case BRIEF:
                return new BriefQuizInputView();
            default:
                return new ChoiceQuizInputView();
        }
    }

    private QuizView answerView(Quiz quiz) {
        // Objective questions use one answer view in exams and exercises alike; subjective ones
        // use a separate view for EXERCISE_BRUSH and another for both exam kinds.
        if (quiz.getQuizType().isObjective()) {
            return new ExamQuizObjectAnswerView();
        }
        return MeasureType.isExercise(mConfig.getMeasureType()) ? new ExerciseQuizSubjectAnswerView() : new ExamQuizSubjectAnswerView();
    }

    /**
     * 保存改动过的答案, 成功后发出 nextEvent(可为空)
     */
    private void saveAnswers(final String eventName, final String nextEvent) {
        // Versions are captured now, not when the save returns. Example: an answer at version 4
        // with saved version 2 is sent; if its version becomes 5 meanwhile, success records 4, so
        // the answer still differs and the next save sends it again.
        final Map<Integer, Integer> versions = new HashMap<>();
        List<AnswerInfo> answerInfos = new ArrayList<>();
        for (int i = 0; i < mProblemContext.getQuizTotalCount(); i++) {
            Answer answer = mProblemContext.getUserAnswer(i);
            if (answer != null && answer.getVersion() != ExamCacheManager.getInstance().getSavedVersion(i)) {
                versions.put(i, answer.getVersion());
                answerInfos.add(ExamAnswerRestoreManager.restoreAnswerInfo(answer, i));
            }
        }
        // The request is made even when no answer changed, with an empty list, so a chained next
        // event still follows a successful call.
        mSubscriptions.add(DataLayer.getInstance().getProblemService().saveAnswers(mConfig.getSessionId(), answerInfos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AnswerInfo>>() {
                    @Override
                    public void call(List<AnswerInfo> saved) {
                        // Saved versions advance only on success, so after a failure the same
                        // answers stay pending for the next attempt.
                        for (Map.Entry<Integer, Integer> entry : versions.entrySet()) {
                            ExamCacheManager.getInstance().setSavedVersion(entry.getKey(), entry.getValue());
                        }
                        if (nextEvent != null) {
                            postEvent(FlowEvent.create(nextEvent));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postError(eventName, throwable);
                    }
                }));
    }

    private void submit() {
        // Unlike saveAnswers, every answered question is sent whatever its saved version;
        // unanswered ones are left out.
        List<AnswerInfo> answerInfos = new ArrayList<>();
        for (int i = 0; i < mProblemContext.getQuizTotalCount(); i++) {
            Answer answer = mProblemContext.getUserAnswer(i);
            if (answer != null) {
                answerInfos.add(ExamAnswerRestoreManager.restoreAnswerInfo(answer, i));
            }
        }
        mSubscriptions.add(DataLayer.getInstance().getProblemService().submitAnswers(mConfig.getSessionId(), answerInfos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserExam>() {
                    @Override
                    public void call(UserExam userExam) {
                        // The returned UserExam is handed to the viewers inside ON_SUBMIT_READY;
                        // the page itself has no case for that event.
                        postEvent(FlowEvent.create("ele.exam.ON_SUBMIT_READY",
                                Arguments.create().putSerializable("USER_EXAM", userExam).get()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postError("ele.exam.ON_SUBMIT", throwable);
                    }
                }));
    }
}
