/*
 * Shows a three-tab message bar: the "at", comment and like tabs each have a container view and a
 * text label, and at most one of them is highlighted. `initComponent` must run first, because it
 * inflates the layout and looks up the six views that `setTopMessageStatus` later recolours by tab
 * index.
 */
package com.nd.android.weiboui.widget.msg;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.nd.android.weiboui.R;

/**
 * @desc 消息topbar
 */
public class XYMessageTopView extends BaseMessageTopView{
	private TextView tvTopAt;
	private TextView tvTopComment;
	private TextView tvTopLike;
	private View mTopAtView;
	private View mTopCommentView;
	private View mTopLikeView;

	public XYMessageTopView(Activity activity) {
		super(activity);
	}
	
	@Override
	public void initComponent(int layoutId) {
		// A `ViewStub` replaces itself when inflated, so a second call would no longer find it
		// under `layoutId`; this method is meant to run once per activity.
		ViewStub vsTopMessage = (ViewStub) activity.findViewById(layoutId);
		vsTopMessage.setLayoutResource(R.layout.weibo_view_header_message);
		vsTopMessage.inflate();
		
		mTopAtView = activity.findViewById(R.id.rlTopAt);
		tvTopAt =  (TextView) activity.findViewById(R.id.tvTopAtMe);
		mTopCommentView = activity.findViewById(R.id.rlTopCmt);
		tvTopComment =  (TextView) activity.findViewById(R.id.tvTopCmt);
		mTopLikeView = activity.findViewById(R.id.rlTopPraise);
        tvTopLike = (TextView) activity.findViewById(R.id.tvTopPraise);
		// The six fields are filled before the base class's `initComponent` runs, so they are
		// already set when that logic executes.
		super.initComponent(layoutId);
	}
	
	@Override
	public void setTopMessageStatus(int position) {
		// Index 0, 1 and 2 highlight the at, comment and like tab; the outer tabs use left and
		// right rounded-corner drawables while the middle one gets a flat colour, and every other
		// tab's text and background are reset.
		switch (position) {
			case 0:
				tvTopAt.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_selected));
				tvTopComment.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_normal));
				tvTopLike.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_normal));
				mTopAtView.setBackgroundResource(R.drawable.weibo_shape_left_round_corner_btn_bg_selected);
				mTopCommentView.setBackgroundColor(Color.TRANSPARENT);
				mTopLikeView.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 1:
				tvTopAt.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_normal));
				tvTopComment.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_selected));
				tvTopLike.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_normal));
				mTopAtView.setBackgroundColor(Color.TRANSPARENT);
				mTopCommentView.setBackgroundColor(activity.getResources().getColor(R.color.weibo_top_bar_selector_selected));
				mTopLikeView.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 2:
				tvTopAt.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_normal));
				tvTopComment.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_normal));
				tvTopLike.setTextColor(activity.getResources().getColor(R.color.weibo_topbar_text_selected));
				mTopAtView.setBackgroundColor(Color.TRANSPARENT);
				mTopCommentView.setBackgroundColor(Color.TRANSPARENT);
				mTopLikeView.setBackgroundResource(R.drawable.weibo_shape_right_round_corner_btn_bg_selected);
				break;
			// An out-of-range index leaves the current highlighting unchanged.
			default:
				break;
		}
	}
}
