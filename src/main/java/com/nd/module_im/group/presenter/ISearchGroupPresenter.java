/*
 * Declares the contract for keyword group search and for recommended groups, each paged by start
 * and size, with result, error and complete callbacks on the view; the result callbacks also
 * receive the append flag.
 */
package com.nd.module_im.group.presenter;

import java.util.List;

import nd.sdp.android.im.sdk.group.Group;

/**
 * 搜索群（按关键字）和推荐群的 Presenter
 */
public interface ISearchGroupPresenter {

    void searchGroupByKey(String keyword, int start, int size, boolean append);

    void getRecommendGroups(int start, int size, boolean append);

    void release();

    interface ISearchGroupView {
        void onSearchResult(List<Group> groups, boolean append);

        void onSearchError(Throwable e);

        void onSearchComplete();

        void onGetRecommendResult(List<Group> groups, boolean append);

        void onGetRecommendError(Throwable e);

        void onGetRecommendComplete();
    }
}
