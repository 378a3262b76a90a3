/*
 * bindLifecycle subscribes on the IO scheduler, delivers results on the main thread and stops at
 * the next onDestroyView.
 */
package com.nd.hy.android.hermes.frame.view;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 带 Rx 生命周期的 Fragment：bindLifecycle 的 Observable 在 IO 线程执行、主线程回调，界面销毁后停止
 */
public abstract class AbsRxHermesFragment extends HermesFragment {

    private final PublishSubject<Void> mDestroyView = PublishSubject.create();

    protected <T> Observable<T> bindLifecycle(Observable<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(mDestroyView);
    }

    @Override
    public void onDestroyView() {
        // The subject emits but never completes, so streams bound after the view is recreated keep
        // running until the following destroy.
        mDestroyView.onNext(null);
        super.onDestroyView();
    }
}
