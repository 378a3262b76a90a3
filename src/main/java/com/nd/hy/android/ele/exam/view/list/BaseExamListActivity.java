/*
 * Base screen listing exams or exercises. Subclasses supply the title and an Observable of
 * ExamDetail items. The list is reloaded on each resume, one text row is shown per item, and
 * tapping a row opens the prepare screen for it. Loading runs on the io scheduler and results
 * arrive on the main thread. The subscription is dropped in onPause, so a result arriving after
 * pause is not applied.
 */
package com.nd.hy.android.ele.exam.view.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.view.prepare.ExamPrepareActivity;
import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 考试/练习列表: 每行为名称与状态, 点击进入考试准备页
 */
public abstract class BaseExamListActivity extends AbsRxCompatActivity {

    /**
     * Kept in the same order as the adapter rows, so a row position is also an index into this
     * list.
     */
    private final List<ExamDetail> mExams = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvEmpty;
    private Subscription mSubscription;

    protected abstract int getTitleRes();

    protected abstract Observable<List<ExamDetail>> loadExams();

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hyee_activity_exam_list);
        ((SimpleHeader) findViewById(R.id.sh_header)).setCenterText(getTitleRes());
        findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView lvExam = (ListView) findViewById(R.id.lv_exam);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvExam.setAdapter(mAdapter);
        lvExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on mExams and the adapter being rebuilt together on each load.
                ExamPrepareActivity.launch(BaseExamListActivity.this, mExams.get(position).getExamId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen fetches fresh statuses.
        mSubscription = loadExams()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ExamDetail>>() {
                    @Override
                    public void call(List<ExamDetail> exams) {
                        // Both lists are cleared before refilling so they stay the same length. A
                        // null result is treated as an empty list.
                        mExams.clear();
                        mAdapter.clear();
                        if (exams != null) {
                            mExams.addAll(exams);
                        }
                        for (ExamDetail exam : mExams) {
                            // Example row: an item named "Unit 1" with status 112 becomes "Unit 1
                            // · " followed by the start label.
                            mAdapter.add(exam.getName() + " · " + ExamPrepareActivity.statusLabel(BaseExamListActivity.this, exam.getStatus()));
                        }
                        mTvEmpty.setText(R.string.hyee_list_empty);
                        mTvEmpty.setVisibility(mExams.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the empty view shows the error message instead, and any
                        // existing rows are left as they were.
                        mTvEmpty.setText(throwable.getMessage());
                        mTvEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
