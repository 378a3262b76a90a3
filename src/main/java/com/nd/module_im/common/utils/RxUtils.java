/*
 * Builds a transformer for compose() that moves only downstream delivery to the Android main
 * thread; upstream work keeps whatever scheduler it already had.
 */
package com.nd.module_im.common.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RxUtils {

    /**
     * 结果交到主线程，供 view 使用
     */
    public static <T> Observable.Transformer<T, T> getLifeCycleComposer(Object view) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
