/*
 * Drives the footer of a list adapter for paging. The constructor inflates the footer, installs it
 * in the adapter and listens to scrolling. When the state is STATE_MORE and the footer row is the
 * last one visible, it switches to loading and calls the listener. The caller must report the
 * outcome with setBottomState, since nothing else leaves the loading state. In the fail state, a
 * tap on the footer retries.
 */
package com.nd.hy.android.course.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hy.android.course.R;
import com.nd.hy.android.course.adapter.RecyclerViewHeaderFooterAdapter;

/**
 * 列表底部加载更多：滚到底部且还有数据时回调 onLoadMore；加载失败后点击底部重试
 * 状态：0 加载中，1 加载失败，2 已全部加载，3 还有更多
 */
public class RecyclerViewLoadMoreUtil {

    public static final int STATE_LOADING = 0;
    public static final int STATE_FAIL = 1;
    public static final int STATE_ALL_LOADED = 2;
    public static final int STATE_MORE = 3;

    private final RecyclerView mRecyclerView;
    private final RecyclerViewHeaderFooterAdapter mAdapter;
    private final View mFooter;
    private final ProgressBar mPbLoading;
    private final TextView mTvMessage;
    /**
     * Starts as all loaded, so nothing loads until the caller sets STATE_MORE.
     */
    private int mLoadState = STATE_ALL_LOADED;
    private LoadMoreListener mLoadMoreListener;

    public RecyclerViewLoadMoreUtil(Context context, RecyclerView recyclerView, RecyclerViewHeaderFooterAdapter adapter) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        // Inflated without a parent; the adapter gives it layout params when it builds the footer
        // holder.
        mFooter = LayoutInflater.from(context).inflate(R.layout.course_include_load_more, null);
        mPbLoading = (ProgressBar) mFooter.findViewById(R.id.pb_load_more);
        mTvMessage = (TextView) mFooter.findViewById(R.id.tv_load_more);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadState == STATE_FAIL) {
                    loadMore();
                }
            }
        });
        mAdapter.setFooter(mFooter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires many times per gesture. loadMore switches to loading first, so
                // only the first call in the more state starts a request.
                if (mLoadState == STATE_MORE && isFooterVisible()) {
                    loadMore();
                }
            }
        });
        setBottomState(STATE_ALL_LOADED);
    }

    private boolean isFooterVisible() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Other layout managers, and a hidden footer such as with an empty list, never count as
        // visible.
        if (!(layoutManager instanceof LinearLayoutManager) || !mAdapter.isFooterShown()) {
            return false;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 10 rows and a footer the adapter has 11 items, so the footer counts as visible when
        // position 10 is the last one visible.
        return last == mAdapter.getItemCount() - 1;
    }

    private void loadMore() {
        // The state is set before the listener runs, so a listener that finishes at once and sets
        // a new state is not overwritten.
        setBottomState(STATE_LOADING);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public int getLoadState() {
        return mLoadState;
    }

    public void setBottomState(int state) {
        mLoadState = state;
        // The spinner shows only while loading.
        mPbLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_LOADING:
                mTvMessage.setText(R.string.course_list_loading);
                break;
            case STATE_FAIL:
                mTvMessage.setText(R.string.course_list_load_fail);
                break;
            case STATE_MORE:
                mTvMessage.setText(R.string.course_list_more);
                break;
            // Covers STATE_ALL_LOADED and any unknown value.
            default:
                mTvMessage.setText(R.string.course_list_all_loaded);
                break;
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
