/*
 * Adds a clickable text footer to a RecyclerViewHeaderFooterAdapter and calls
 * LoadMoreListener.onLoadMore when the list is scrolled down to the footer while in state 3, or
 * when the footer is tapped in state 1 or 3. Each trigger sets state 0 first. The caller must then
 * call setBottomState with the outcome (1, 2, 3 or 4), because nothing else leaves state 0.
 */
package com.nd.hy.android.e.exam.center.main.view.widget.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.e.exam.center.main.R;
import com.nd.hy.android.e.exam.center.main.view.widget.RecyclerViewHeaderFooterAdapter;

/**
 * 列表底部的加载更多: 滑到底部且还有更多时回调 onLoadMore.
 * 底部状态: 0 加载中, 1 加载失败(点击重试), 2 已全部加载, 3 还有更多, 4 无数据(隐藏)
 */
public class RecyclerViewLoadMoreUtil {

    private final Context mContext;
    private final TextView mFooter;
    /**
     * Starts at 3, meaning more can be loaded, and the constructor also sets it through
     * setBottomState so the footer text matches.
     */
    private int mLoadState = 3;
    private LoadMoreListener mLoadMoreListener;

    public RecyclerViewLoadMoreUtil(Context context, RecyclerView recyclerView, RecyclerViewHeaderFooterAdapter adapter) {
        mContext = context;
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter.setPadding(padding, padding, padding, padding);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only retries after a failure or asks for more. Loading, all loaded and
                // hidden states ignore taps.
                if (mLoadState == 1 || mLoadState == 3) {
                    loadMore();
                }
            }
        });
        // The footer is added to the adapter here, so the adapter's item count already includes it
        // when scrolling is checked.
        adapter.addFooter(mFooter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only downward scrolls count. The last adapter position is the footer itself:
                // with 1 header, 10 rows and this footer the count is 12, so loading starts once
                // position 11 is visible.
                if (mLoadState == 3 && dy > 0
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        setBottomState(3);
    }

    private void loadMore() {
        // Switching to loading before the callback means later scroll events in the same gesture
        // fail the state check and do not start a second load.
        setBottomState(0);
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

    /**
     * Values outside 0 to 3 clear the text. Only 4 hides the footer, so any other value leaves it
     * visible.
     */
    public void setBottomState(int state) {
        mLoadState = state;
        switch (state) {
            case 0:
                mFooter.setText(R.string.hyeec_listview_loading);
                break;
            case 1:
                mFooter.setText(R.string.hyeec_load_more_failed);
                break;
            case 2:
                mFooter.setText(R.string.hyeec_load_all);
                break;
            case 3:
                mFooter.setText(R.string.hyeec_load_more);
                break;
            default:
                mFooter.setText("");
                break;
        }
        mFooter.setVisibility(state == 4 ? View.GONE : View.VISIBLE);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
