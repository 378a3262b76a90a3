/*
 * Course list that fetches pages from the server by offset, using the page size from the base
 * list. Each response is copied into a fresh list and passed to updateView in the base list. The
 * intermediary created in getIntermediary holds the rows and is filled through setVmList and
 * addVmList. There is no local cache: queryData does nothing, and all data comes from requestData.
 */
package com.nd.hy.android.course.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.nd.hy.android.course.R;
import com.nd.hy.android.course.adapter.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.course.intermediary.CourseListIntermediary;
import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.elearning.course.data.model.CourseQueryItem;
import com.nd.hy.android.elearning.course.data.model.CourseQueryResult;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程列表：从服务端按页获取课程
 */
public class CourseListFragment extends BaseListFragment<CourseQueryItem> {

    private CourseListIntermediary mIntermediary;

    @Override
    protected RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary getIntermediary() {
        // mIntermediary exists only after this runs; requestData's error path and the add and set
        // methods all read it.
        mIntermediary = new CourseListIntermediary(getActivity());
        return mIntermediary;
    }

    @Override
    protected void requestData(final int offset) {
        // The request runs on an io thread and the results come back on the main thread, where
        // views can be touched.
        EleCourseClient.getCourseApi().getCourseList(offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseQueryResult>() {
                    @Override
                    public void call(CourseQueryResult result) {
                        // Both callbacks stop the pull-to-refresh spinner, whether the request
                        // succeeds or fails.
                        stopRefreshing();
                        // A null item list becomes an empty one. Otherwise the items are copied,
                        // so the result's own list is not shared with the view.
                        List<CourseQueryItem> items = result.getItems() == null
                                ? new ArrayList<CourseQueryItem>() : new ArrayList<>(result.getItems());
                        // The third argument is false for the first page at offset 0. It is true
                        // for any later page, for example offset 20 with a limit of 20.
                        updateView(items, result.getTotal(), offset != 0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        stopRefreshing();
                        showToast(throwable);
                        // Only a failed first page over an empty list shows the failure state. A
                        // failed refresh or next page keeps the rows already shown and only shows
                        // a toast.
                        if (offset == 0 && mIntermediary.getItemCount() == 0) {
                            showLoadFail();
                        }
                    }
                });
    }

    private void stopRefreshing() {
        // Does nothing when the lookup finds no swipe refresh view.
        SwipeRefreshLayout refreshLayout = findViewCall(R.id.ele_swipe_refresh);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 课程列表没有本地缓存，数据在 onResume 的刷新中获取
     */
    @Override
    protected void queryData() {
    }

    @Override
    protected void addVmList(List<CourseQueryItem> viewModels) {
        mIntermediary.addCourseList(viewModels);
    }

    @Override
    protected void setVmList(List<CourseQueryItem> viewModels) {
        mIntermediary.setCourseList(viewModels);
    }
}
