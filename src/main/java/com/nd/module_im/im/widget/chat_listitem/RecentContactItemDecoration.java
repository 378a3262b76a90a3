/*
 * Draws a divider under each recent-contact row from a given adapter position on, drawn over the
 * rows themselves. Rows alternate between two drawables by position parity. The left edge is
 * indented by 20dp plus the avatar size, unless the row's holder reports isUp, which removes that
 * indent.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.im.widget.RecentContactItemView;
import com.nd.sdp.android.common.res.FontPref;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;

public class RecentContactItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider1;
    private Drawable mDivider2;

    private int mPaddingLeft;
    /**
     * Adapter position from which dividers start; rows before it get none.
     */
    private int mFrom;

    public RecentContactItemDecoration(Context context, int from) {
        mDivider1 = CommonSkinUtils.getDrawable(context, R.drawable.chat_list_line_short_bg);
        mDivider2 = CommonSkinUtils.getDrawable(context, R.drawable.chat_list_line_long_bg);
        mFrom = from;

        int level = FontPref.getFontStyleLevel();
        int avatarSize = FontPref.getSizeByLevel(context, level, R.styleable.FontSize_avatar_size);
        // Indent of 20dp plus the avatar size for the current font level.
        mPaddingLeft = DisplayUtil.dip2px(context, 20) + avatarSize;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every divider ends at the parent's inner right edge.
        int right = parent.getWidth() - parent.getPaddingRight();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Uses the adapter position, not the child index, so parity and the mFrom cutoff stay
            // fixed while scrolling.
            int position = layoutManager.getPosition(child);
            if (position >= mFrom) {
                int left = parent.getPaddingLeft() + mPaddingLeft;

                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
                if (viewHolder instanceof RecentContactItemView) {
                    boolean isUp = ((RecentContactItemView) viewHolder).isUp();
                    if (isUp) {
                        // Drops the avatar indent, leaving only the parent's left padding.
                        left = left - mPaddingLeft;
                    }
                }

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Even positions use the first drawable, odd positions the second.
                if (position % 2 == 0) {
                    final int dividerHight = mDivider1.getIntrinsicHeight();
                    // Centres the divider on the child's bottom margin edge: height 2 with a
                    // bottom at 100 gives top 99 and bottom 101; height 3 gives 99 and 102.
                    final int top = child.getBottom() + params.bottomMargin - dividerHight / 2;
                    final int bottom = top + dividerHight;
                    mDivider1.setBounds(left, top, right, bottom);
                    mDivider1.draw(c);
                } else {
                    final int dividerHight = mDivider2.getIntrinsicHeight();
                    final int top = child.getBottom() + params.bottomMargin - dividerHight / 2;
                    final int bottom = top + dividerHight;
                    mDivider2.setBounds(left, top, right, bottom);
                    mDivider2.draw(c);
                }
            }
        }
    }
}
