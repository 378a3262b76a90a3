/*
 * A LinearLayoutManager whose smooth scroll uses a LinearSmoothScroller that brings the target
 * item to the start of the list, so the item stops at the top instead of at whichever edge it
 * first appears.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * 平滑滚动时目标行停在列表顶端（跳到第一条未读、新消息）
 */
public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The scroller asks this manager for the scroll direction, so it follows the orientation
        // and reverseLayout given to the constructor.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the item's top with the list's top even when the item is
                // already partly visible.
                return SNAP_TO_START;
            }

            @Override
            public android.graphics.PointF computeScrollVectorForPosition(int targetPosition) {
                return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
