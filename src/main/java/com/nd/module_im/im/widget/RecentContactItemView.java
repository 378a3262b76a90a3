/*
 * Recycler view holder that builds one recent-conversation row in code: an avatar, a column with
 * the name and last message, and a right column with the time and unread badge. It holds only
 * views and the pinned flag. Whoever binds the row writes the public text views, and calls setUp
 * for the pinned state and setUnread for the badge.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.common.utils.DisplayUtil;

import rx.subscriptions.CompositeSubscription;

/**
 * 最近会话列表的一行：头像、名字、最后一条消息（或草稿）、时间、未读数；置顶的行底色不同
 */
public class RecentContactItemView extends RecyclerView.ViewHolder {

    public final ImageView avatar;
    public final TextView name;
    public final TextView lastMessage;
    public final TextView time;
    public final TextView unread;
    /** the name and last-message loads of the row now shown */
    public final CompositeSubscription loads = new CompositeSubscription();
    private boolean mIsUp;

    public RecentContactItemView(Context context) {
        // The row layout is created here and handed to the ViewHolder, so itemView is that
        // LinearLayout, which the cast below relies on.
        super(new LinearLayout(context));
        LinearLayout row = (LinearLayout) itemView;
        // RecyclerView.LayoutParams is used because the row is a direct child of the RecyclerView;
        // the row is full width and content height.
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // 10 and 44 go through DisplayUtil.dip2px before being used as pixel sizes for padding and
        // the square avatar.
        int padding = DisplayUtil.dip2px(context, 10);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        avatar = new ImageView(context);
        int size = DisplayUtil.dip2px(context, 44);
        row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        name = new TextView(context);
        name.setTextSize(16);
        name.setTextColor(0xFF212121);
        name.setSingleLine();
        lastMessage = new TextView(context);
        lastMessage.setTextColor(0xFF757575);
        lastMessage.setSingleLine();
        texts.addView(name);
        texts.addView(lastMessage);
        // Width 0 with weight 1 gives the text column all the space the avatar and side column
        // leave, so a long single-line name cannot push the time off the row.
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        // Gravity.END aligns the time and badge to the end edge of the side column.
        side.setGravity(Gravity.END);
        time = new TextView(context);
        time.setTextSize(12);
        time.setTextColor(0xFF9E9E9E);
        unread = new TextView(context);
        unread.setTextColor(0xFFFFFFFF);
        unread.setBackgroundColor(0xFFE53935);
        unread.setPadding(padding / 2, 0, padding / 2, 0);
        side.addView(time);
        side.addView(unread);
        row.addView(side);
    }

    /**
     * Pinned and unpinned rows get two different fixed background colors; mIsUp keeps the flag for
     * isUp, since the color is never read back.
     */
    public void setUp(boolean isUp) {
        mIsUp = isUp;
        itemView.setBackgroundColor(isUp ? 0xFFF1F8E9 : 0xFFFFFFFF);
    }

    public boolean isUp() {
        return mIsUp;
    }

    /** 未读数，0 时不显示 */
    public void setUnread(int count) {
        // Counts above 99 show as 99+, so 150 shows 99+. A count of 0 sets the text to 0 but hides
        // the badge, and negative counts are hidden too.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
