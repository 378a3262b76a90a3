/*
 * Lists the user's exams by asking the exam service for the exam list and handing its items to the
 * base list screen.
 */
package com.nd.hy.android.ele.exam.view.list;

import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.extra.data.model.ExamList;
import com.nd.hy.android.ele.exam.extra.data.service.ExamDataLayer;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 我的考试
 */
public class ExamListActivity extends BaseExamListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.hyee_my_exam;
    }

    @Override
    protected Observable<List<ExamDetail>> loadExams() {
        return ExamDataLayer.getInstance().getExamService().getExamList()
                .map(new Func1<ExamList, List<ExamDetail>>() {
                    @Override
                    public List<ExamDetail> call(ExamList examList) {
                        // If the item list is null, the base class shows an empty list.
                        return examList.getItems();
                    }
                });
    }
}
