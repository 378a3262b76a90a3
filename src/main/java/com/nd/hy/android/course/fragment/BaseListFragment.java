/*
 * Base fragment for a paged, pull-to-refresh list. It wires a SwipeRefreshLayout, a RecyclerView
 * whose header/footer adapter wraps a subclass intermediary, a load-more helper and a state view.
 * Subclasses fetch pages in requestData and report back through updateView. updateView replaces or
 * appends the items, switches between the empty and content states and sets the footer state.
 * Refresh asks for offset 0, and load-more asks for the current item count.
 */
package com.nd.hy.android.course.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nd.hy.android.course.R;
import com.nd.hy.android.course.adapter.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.course.utils.RecyclerViewLoadMoreUtil;
import com.nd.hy.android.course.view.CommonStateView;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseEleFragment {


    /**
     * Page size for subclass requests, 20 by default.
     */
    public int limit = 20;
    /**
     * Set to true by the first non-null result and never cleared; while it is false, a pull also
     * shows the loading state.
     */
    private boolean isLoadSuccess;
    private SwipeRefreshLayout mSrlRefresh;
    private RecyclerView mRvList;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary mIntermediary;
    private RecyclerViewHeaderFooterAdapter mRecyclerViewHeaderFooterAdapter;
    private RecyclerViewLoadMoreUtil mRvLoadMoreUtil;
    private CommonStateView mCommonState;

    @Override
    protected int getLayoutId() {
        return R.layout.course_fragment_base_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be found before setView uses them, and listeners must be attached before data
        // is requested.
        initView();
        setView();
        initListener();
        queryData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks for offset 0 again, so returning to the screen reloads the first page.
        requestRefresh();
    }

    private void initView() {
        FragmentActivity activity = getActivity();

        mSrlRefresh = findViewCall(R.id.ele_swipe_refresh);
        mRvList = findViewCall(R.id.ele_rv_course_user_list);
        mCommonState = findViewCall(R.id.ele_common_state);
        mLinearLayoutManager = new LinearLayoutManager(activity);
        // The intermediary is fetched only once, so the subclass must have it ready at this point.
        mIntermediary = getIntermediary();
        mRecyclerViewHeaderFooterAdapter = new RecyclerViewHeaderFooterAdapter(mLinearLayoutManager, mIntermediary);
        mRvLoadMoreUtil = new RecyclerViewLoadMoreUtil(activity, mRvList, mRecyclerViewHeaderFooterAdapter);

    }

    private void initListener() {

        mSrlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 重新加载数据逻辑

                if (!isLoadSuccess) {
                    showLoading();
                }

                requestRefresh();
            }
        });

        mRvLoadMoreUtil.setOnLoadMoreListener(new RecyclerViewLoadMoreUtil.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestLoadMore();

            }
        });

    }

    protected abstract RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary getIntermediary();

    private void setView() {
        mRvList.setLayoutManager(mLinearLayoutManager);
        mRvList.setAdapter(mRecyclerViewHeaderFooterAdapter);

    }


    protected void updateView(List<T> viewModels, int nextOffset, boolean isLoadMoreRequest) {
        // A null list changes nothing: no flag, state or footer update. Showing a failure is left
        // to the subclass through showLoadFail.
        if (viewModels != null) {
            isLoadSuccess = true;

            if (isLoadMoreRequest) {
                addVmList(viewModels);

            } else {
                setVmList(viewModels);
                // The empty or content state is chosen only on a refresh, from the count after
                // setVmList; appended pages keep the current state.
                if (mIntermediary.getItemCount() == 0) {
                    showEmpty();
                } else {

                    showContent();
                }
            }


            mRecyclerViewHeaderFooterAdapter.notifyDataSetChanged();
            // Once the held count reaches nextOffset, the footer gets state 2, otherwise state 3.
            // For example, with nextOffset 40, 40 items give 2 and 35 give 3.
            if (mIntermediary.getItemCount() >= nextOffset) {
                mRvLoadMoreUtil.setBottomState(2);
            } else {
                mRvLoadMoreUtil.setBottomState(3);
            }


        }

    }

    private void showLoading() {
        mCommonState.showLoading();
    }

    private void showEmpty() {
        mCommonState.showEmpty();

    }

    protected void showLoadFail() {
        mCommonState.showLoadFail();

    }

    private void showContent() {
        mCommonState.showContent();
    }


    /**
     * 下拉刷新 重新查询最新数据
     */
    private void requestRefresh() {


        requestData(0);

    }


    private void requestLoadMore() {

        // The offset is the number of items already held, excluding any header or footer. With 20
        // items shown, the next request starts at 20.
        requestData(mIntermediary.getItemCount());


    }

    /**
     * 加载数据用的方法，需要自行实现
     * 要实现的步骤如下：
     * 1.调取从服务端或从本地数据库获得数据的方法；
     * 2.在回调的方法里使用 updateView（Viewmodels,total,boolean）
     *
     * @param offset 请求开始查找的位置
     */
    protected abstract void requestData(int offset);


    /**
     * 在onCreate里面查询数据
     *
     * @see #requestData(int)
     */
    protected abstract void queryData();


    /**
     * 加载下一页数据时，向已有的 ViewModels 后面添加数据
     *
     * @param viewModels 数据集合
     */
    protected abstract void addVmList(List<T> viewModels);


    /**
     * 进行数据成功的加载后 为adapter设置相关数据
     *
     * @param viewModels 数据集合
     */
    protected abstract void setVmList(List<T> viewModels);


}
