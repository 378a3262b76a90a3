/*
 * Turns a view's clicks into an observable. Subscribing installs a click listener, and
 * unsubscribing removes it. throttleFirst passes the first click and then drops further clicks for
 * one second.
 */
package com.nd.module_im.im.util;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * view 的点击事件流（一秒内只取第一次，防止连点）
 */
public class ChatViewUtils {

    public static Observable<View> getClickObservable(final View view) {
        return Observable.create(new Observable.OnSubscribe<View>() {
            @Override
            public void call(final Subscriber<? super View> subscriber) {
                // This replaces any click listener set on the view before; each click is passed on
                // only while the subscriber is still subscribed.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(v);
                        }
                    }
                });
                // MainThreadSubscription runs onUnsubscribe on the main thread, where clearing the
                // listener stops the view from holding the subscriber.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.setOnClickListener(null);
                    }
                });
            }
        }).throttleFirst(1, TimeUnit.SECONDS);
    }
}
