/*
 * Loads either the current user's groups or the recently viewed groups from the IM SDK on an IO
 * thread, then hands the list to the view on the Android main thread. Each method builds a
 * one-shot Observable that emits one list and completes. Both methods feed the same view callback,
 * setMyGroupsData. Completion and errors are ignored, and the subscription is not kept.
 */
package com.nd.module_im.group.presenter.impl;

import com.nd.module_im.group.presenter.IMyGroupsPresenter;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * "我的群"列表 Presenter 接口实现类
 */

public class MyGroupsPresenterImpl implements IMyGroupsPresenter {

    /**
     * View that receives the lists; it is set once in the constructor and used only from
     * main-thread callbacks.
     */
    private IMyGroupsView mView;

    public MyGroupsPresenterImpl(IMyGroupsView pView) {
        this.mView = pView;
    }
    /**
     * 获取我的群组列表
     */
    @Override
    public void getMyGroupsList() {
        // The SDK read runs inside call() only when subscribed. subscribeOn(io) keeps that fetch
        // off the caller's thread, and observeOn(main) lets onNext touch the view.
        Observable<List<Group>> listObservable = Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> subscriber) {
                // 获取我的群组列表
                List<Group> groups = _IMManager.instance.getMyGroups().getGroupList();
                subscriber.onNext(groups);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        listObservable.subscribe(new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<Group> groups) {
                // Runs on the main thread because of the observeOn above.
                mView.setMyGroupsData(groups);
            }
        });
    }

    /**
     * 获取最近浏览过的群组列表
     */
    @Override
    public void getRecentGroupList() {
        // Same pipeline as getMyGroupsList, but it reads the recent groups. The result goes to the
        // same setMyGroupsData callback, so the view is not told which list it received.
        Observable<List<Group>> listObservable = Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> subscriber) {
                List<Group> groups = _IMManager.instance.getMyGroups().getRecentGroups();
                subscriber.onNext(groups);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        listObservable.subscribe(new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<Group> groups) {
                mView.setMyGroupsData(groups);
            }
        });
    }
}
