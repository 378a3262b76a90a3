/*
 * Base class for the exam-list managers. Its constructor has ProDataComponent inject
 * mExamClientApi and mLog, so subclass methods can call getExamApi() right after construction.
 */
package com.nd.hy.android.ele.exam.extra.data.service.manager;

import com.nd.hy.android.ele.exam.extra.data.inject.component.ProDataComponent;
import com.nd.hy.android.ele.exam.extra.data.service.api.ExamClientApi;

import javax.inject.Inject;

import retrofit.RestAdapter;

public class BaseExamManager {

    @Inject
    ExamClientApi mExamClientApi;

    @Inject
    RestAdapter.Log mLog;

    public BaseExamManager() {
        // The first call here builds the component, which reads the base URL from ExamDataConfig,
        // so that config must be set before any manager is created.
        ProDataComponent.Instance.get().inject(this);
    }

    protected ExamClientApi getExamApi() {
        return mExamClientApi;
    }
}
