/*
 * Runs group searches by keyword and loads recommended groups through the IM SDK, reporting
 * results, errors and completion to the search view. A keyword search that is not an append goes
 * through a PublishSubject with a 500 ms debounce, so only the last request in a burst runs.
 * Append (paging) searches run at once. Each new search or recommendation request unsubscribes the
 * previous one of the same kind, so results from a superseded request are dropped. All
 * subscriptions live in one CompositeSubscription, which release() cancels and then discards.
 */
package com.nd.module_im.group.presenter.impl;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.group.presenter.ISearchGroupPresenter;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * 搜索群 Presenter 接口实现类
 */

public class SearchGroupPresenterImpl implements ISearchGroupPresenter {

    /**
     * Carries keyword requests into the debounced pipeline that the constructor subscribes to.
     */
    private final PublishSubject<SearchRequest> mSearchSubject = PublishSubject.create();
    private ISearchGroupView mView;
    /**
     * Latest keyword search, kept so the next search can cancel it.
     */
    private Subscription searchGroupSubscription;
    /**
     * Latest recommendation load, kept so the next load can cancel it.
     */
    private Subscription recommendGroupSubscription;
    private CompositeSubscription compositeSubscription;

    /**
     * 构造方法
     *
     * @param pView 视图
     */
    public SearchGroupPresenterImpl(ISearchGroupView pView) {
        mView = pView;
        compositeSubscription = new CompositeSubscription();
        // debounce passes a request on only after 500 ms with no newer one. For example, "a", "ab"
        // and "abc" sent 100 ms apart produce one search, for "abc". Errors in this chain are sent
        // to CrashReportManager.
        Subscription searchSubscription = mSearchSubject.debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchRequest>() {
                    @Override
                    public void call(SearchRequest param) {
                        if (param != null) {
                            startSearchGroupAsync(param.keyword, param.start, param.size, param.append);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CrashReportManager.postException(throwable);
                    }
                });
        compositeSubscription.add(searchSubscription);
    }

    /**
     * 通过关键字搜索群
     *
     * @param keyword 搜索关键字
     * @param start   开始位置
     * @param size    分页大小
     * @param append  是否是追加数据
     */
    @Override
    public void searchGroupByKey(String keyword, int start, int size, boolean append) {
        // Paging appends skip the debounce and start immediately, but they still cancel any
        // keyword search in flight.
        if (append) {
            startSearchGroupAsync(keyword, start, size, append);
        } else {
            mSearchSubject.onNext(new SearchRequest(keyword, start, size, append));
        }
    }

    /**
     * 获取推荐群
     *
     * @param start  开始位置
     * @param size   分页大小
     * @param append 是否是追加数据
     */
    @Override
    public void getRecommendGroups(int start, int size, final boolean append) {
        Observable<List<Group>> observable = getRecommendGroupObservable(start, size);
        // Cancels the previous recommendation request so its results cannot reach the view after
        // the new ones.
        if (recommendGroupSubscription != null) {
            recommendGroupSubscription.unsubscribe();
        }
        recommendGroupSubscription = observable.subscribe(new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {
                if (mView != null) {
                    mView.onGetRecommendComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onGetRecommendError(e);
                }
            }

            @Override
            public void onNext(List<Group> groups) {
                if (mView != null) {
                    mView.onGetRecommendResult(groups, append);
                }
            }
        });
        // Added to the composite so release() can cancel it; earlier, already-unsubscribed entries
        // also stay in the composite.
        compositeSubscription.add(recommendGroupSubscription);
    }

    /**
     * 真正搜索群
     *
     * @param pKeyWord 关键字
     * @param start    开始位置
     * @param size     分页大小
     * @param append   是否是追加数据
     */
    private void startSearchGroupAsync(final String pKeyWord, int start, int size, final boolean append) {
        Observable<List<Group>> observable = getSearchGroupObservable(pKeyWord, start, size);
        // Cancels the previous search so an older keyword's results cannot overwrite the new ones.
        if (searchGroupSubscription != null) {
            searchGroupSubscription.unsubscribe();
        }
        searchGroupSubscription = observable.subscribe(new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {
                if (mView != null) {
                    mView.onSearchComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onSearchError(e);
                }
                if (e != null) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(List<Group> groups) {
                if (mView != null) {
                    mView.onSearchResult(groups, append);
                }
            }
        });
        compositeSubscription.add(searchGroupSubscription);
    }

    /**
     * 搜索群 被监听对象
     *
     * @param pKeyWord 搜索关键字
     * @param pStart   开始位置
     * @param pSize    分页大小
     * @return 被订阅的群搜索结果对象
     */
    private Observable<List<Group>> getSearchGroupObservable(final String pKeyWord, final int pStart, final int pSize) {
        return Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> subscriber) {
                try {
                    // Keyword search with paging runs on the IO thread, using start as the offset
                    // and size as the page length.
                    List<Group> groups = _IMManager.instance.getMyGroups().searchGroup(
                            GroupSearchType.GroupSearchByKeyword, pKeyWord, pStart, pSize);
                    // A null result from the SDK becomes an error with a localized "not found"
                    // message, which routes it to onSearchError. An empty list still goes to
                    // onNext.
                    if (groups == null) {
                        subscriber.onError(new Throwable(AppFactory.instance().getApplicationContext().
                                getString(R.string.im_chat_group_not_found_by_keyword)));
                    } else {
                        subscriber.onNext(groups);
                    }
                } catch (ResourceException | DbException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    // After onError, RxJava's SafeSubscriber ignores this onCompleted, so
                    // onSearchComplete fires only after a successful result.
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as getSearchGroupObservable, but it asks the SDK for recommended groups. It
     * catches only ResourceException and uses the same "not found" message when the result is
     * null.
     */
    private Observable<List<Group>> getRecommendGroupObservable(final int pStart, final int pSize) {
        return Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> subscriber) {
                try {
                    List<Group> groups = _IMManager.instance.getMyGroups().getRecomGroup(pStart, pSize);
                    if (groups == null) {
                        subscriber.onError(new Throwable(AppFactory.instance().getApplicationContext().
                                getString(R.string.im_chat_group_not_found_by_keyword)));
                    } else {
                        subscriber.onNext(groups);
                    }
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Also cancels the debounce pipeline, so later non-append searchGroupByKey calls reach no
        // subscriber; the composite is then set to null.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    /**
     * 群搜索请求实体类
     */
    private static class SearchRequest {
        String keyword;
        int start;
        int size;
        boolean append;

        public SearchRequest(String key, int start, int size, boolean append) {
            this.keyword = key;
            this.start = start;
            this.size = size;
            this.append = append;
        }
    }
}
