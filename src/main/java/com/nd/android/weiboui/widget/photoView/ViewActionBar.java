/*
 * Dark bar for the media viewer showing the microblog author's name and a save button that calls
 * the callback. The button is hidden while the current page is a video. Set the callback before
 * any tap or init, and attach getOnPageChangeListener to the pager so each page change re-runs
 * init.
 */
package com.nd.android.weiboui.widget.photoView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogInfoExt;

/**
 * 查看器底部操作条：微博作者和保存图片（视频不可保存）
 */
public class ViewActionBar extends LinearLayout {

    public interface Callback {
        void savePic();

        boolean isCurVideo();
    }

    private Callback mCallback;
    private final TextView mTvInfo;
    private final Button mBtnSave;

    public ViewActionBar(Context context) {
        super(context);
        // Alpha 160 of 255 gives a dark background that stays partly see-through.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        mTvInfo = new TextView(context);
        mTvInfo.setTextColor(Color.WHITE);
        // Zero width with weight 1 lets the name fill whatever space the button leaves.
        addView(mTvInfo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBtnSave = new Button(context);
        mBtnSave.setText(R.string.weibo_save_picture);
        mBtnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.savePic();
            }
        });
        addView(mBtnSave);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setMicroblog(MicroblogInfoExt microblog) {
        mTvInfo.setText(microblog.userName);
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                init();
            }
        };
    }

    public void init() {
        mBtnSave.setVisibility(mCallback.isCurVideo() ? GONE : VISIBLE);
    }
}
