/*
 * Lists the user's exercises by requesting a single page from the exam service and handing its
 * items to the base list screen.
 */
package com.nd.hy.android.ele.exam.view.list;

import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.extra.data.model.ExercisePageResult;
import com.nd.hy.android.ele.exam.extra.data.service.ExamDataLayer;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 我的练习
 */
public class ExerciseListActivity extends BaseExamListActivity {

    /**
     * Passed as the second argument of getExerciseList, with 0 as the first. No further pages are
     * requested, so only what this one call returns is listed.
     */
    private static final int PAGE_SIZE = 50;

    @Override
    protected int getTitleRes() {
        return R.string.hyee_my_exercise;
    }

    @Override
    protected Observable<List<ExamDetail>> loadExams() {
        return ExamDataLayer.getInstance().getExamService().getExerciseList(0, PAGE_SIZE)
                .map(new Func1<ExercisePageResult, List<ExamDetail>>() {
                    @Override
                    public List<ExamDetail> call(ExercisePageResult result) {
                        return result.getItems();
                    }
                });
    }
}
