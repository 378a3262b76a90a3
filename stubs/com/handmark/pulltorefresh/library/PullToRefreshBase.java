// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase (not served by a registry): a
// vertical layout around the refreshable view. A finger pulling down while the view is at its top, or
// up while it is at its end, past the threshold starts a refresh and tells the listener; a small
// header (or footer) says what is going on until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float PULL_THRESHOLD_DP = 64;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final float mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    /** +1 pulling down from the start, -1 pulling up from the end, 0 not pulling. */
    private int mPull;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        mHeader = makeLabel(context);
        mFooter = makeLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so that a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its end, so that a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing header, as if the user had pulled down (the listener is not told). */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            mRefreshing = true;
            showLabel(mHeader, "Loading…");
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPull = 0;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private static void showLabel(TextView label, String text) {
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            decidePull(event.getY() - mDownY);
        }
        return mPull != 0;
    }

    private void decidePull(float dy) {
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPull = 1;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPull = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // the page did not take the finger: a pull may start from here
            mDownY = event.getY();
            mPull = 0;
            return true;
        }
        if (mPull == 0) {
            decidePull(event.getY() - mDownY);
            if (mPull == 0) {
                return event.getActionMasked() == MotionEvent.ACTION_MOVE;
            }
        }
        float pulled = (event.getY() - mDownY) * mPull;
        TextView label = mPull > 0 ? mHeader : mFooter;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showLabel(label, pulled > mThreshold ? "Release to refresh" : mPull > 0 ? "Pull to refresh" : "Pull to load more");
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled > mThreshold) {
                    mRefreshing = true;
                    showLabel(label, "Loading…");
                    if (mListener != null) {
                        if (mPull > 0) {
                            mListener.onPullDownToRefresh(this);
                        } else {
                            mListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }
}
