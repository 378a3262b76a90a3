/*
 * Reads an exam id from a text field and sends it to whichever exam screen the tapped button
 * stands for. The prepare and plain-result buttons launch at once with the id. The custom-result
 * button first asks the exam service for the current user's history of that exam. The
 * exercise-result and analyse buttons first fetch the exam detail and build a measure problem
 * config from it. Each request runs on the io scheduler and is handled on the main thread, where a
 * failure's message is written into the tip view instead of launching anything.
 */
package com.nd.hy.android.ele.exam.view.test;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.provider.MeasureProblemProvider;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.data.service.DataLayer;
import com.nd.hy.android.ele.exam.extra.data.model.HistoryPageResult;
import com.nd.hy.android.ele.exam.extra.data.service.ExamDataLayer;
import com.nd.hy.android.ele.exam.helper.MeasureProblemConfigHelper;
import com.nd.hy.android.ele.exam.view.prepare.ExamPrepareActivity;
import com.nd.hy.android.ele.exam.view.result.ExamResultActivity;
import com.nd.hy.android.ele.exam.view.result.ExerciseResultActivity;
import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.smartcan.accountclient.UCManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 测评测试页: 按输入的考试 id 打开准备页、各结果页与答案解析
 */
public class ExamTestActivity extends AbsRxCompatActivity implements View.OnClickListener {

    private EditText mEtExamId;
    private TextView mTvTip;

    /**
     * One click listener serves the back header and all five buttons, so onClick tells them apart
     * only by view id.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hyee_activity_exam_test);
        ((SimpleHeader) findViewById(R.id.sh_header)).setCenterText(R.string.hyee_exam_test);
        mEtExamId = (EditText) findViewById(R.id.et_exam_id);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        findViewById(R.id.tv_header_left).setOnClickListener(this);
        findViewById(R.id.btn_prepare).setOnClickListener(this);
        findViewById(R.id.btn_result).setOnClickListener(this);
        findViewById(R.id.btn_custom_result).setOnClickListener(this);
        findViewById(R.id.btn_exercise_result).setOnClickListener(this);
        findViewById(R.id.btn_analyse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, even for the back header, so a blank field reaches the
        // target screens as an empty string.
        final String examId = mEtExamId.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.tv_header_left) {
            finish();
        } else if (id == R.id.btn_prepare) {
            ExamPrepareActivity.launch(this, examId);
        } else if (id == R.id.btn_result) {
            ExamResultActivity.launch(this, examId, true, MeasureType.EXAM, null, false);
        } else if (id == R.id.btn_custom_result) {
            // Needs a logged-in user, since the current user's uid is read straight through
            // without a check.
            String userId = String.valueOf(UCManager.getInstance().getCurrentUser().getUser().getUid());
            // Arguments 0 and 1 are passed as they stand; only the first returned item is used
            // below.
            ExamDataLayer.getInstance().getExamService().getExamsHistory(examId, userId, 0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<HistoryPageResult>() {
                        @Override
                        public void call(HistoryPageResult history) {
                            // A null or empty item list gives a null userExam, and the result
                            // screen is still launched with it.
                            UserExam userExam = history.getItems() == null || history.getItems().isEmpty()
                                    ? null : history.getItems().get(0);
                            ExamResultActivity.launch(ExamTestActivity.this, examId, true, MeasureType.EXAM_CUSTOM, userExam, false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On any request failure no screen opens; the message stays in the tip
                            // view until a later failure replaces it.
                            mTvTip.setText(throwable.getMessage());
                        }
                    });
        } else if (id == R.id.btn_exercise_result || id == R.id.btn_analyse) {
            // Both buttons share one detail request; the final flag carries which button it was
            // into the callback.
            final boolean exerciseResult = id == R.id.btn_exercise_result;
            DataLayer.getInstance().getProblemService().getExamDetail(examId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ExamDetail>() {
                        @Override
                        public void call(ExamDetail examDetail) {
                            // The detail decides the type: exercise details use EXERCISE_BRUSH,
                            // all others EXAM, and both branches build an ALL_ANALYSE config.
                            MeasureType measureType = examDetail.isExercise() ? MeasureType.EXERCISE_BRUSH : MeasureType.EXAM;
                            if (exerciseResult) {
                                ExerciseResultActivity.launch(ExamTestActivity.this, MeasureProblemConfigHelper
                                        .createMeasureProblemConfig(examDetail, measureType, MeasureProblemType.ALL_ANALYSE));
                            } else {
                                MeasureProblemProvider.analyseExam(ExamTestActivity.this, MeasureProblemConfigHelper
                                        .createMeasureProblemConfig(examDetail, measureType, MeasureProblemType.ALL_ANALYSE));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mTvTip.setText(throwable.getMessage());
                        }
                    });
        }
    }
}
