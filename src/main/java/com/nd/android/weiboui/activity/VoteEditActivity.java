/*
 * Only inflates the vote editing layout and sets the toolbar title; no input handling is attached
 * here.
 */
package com.nd.android.weiboui.activity;

import android.os.Bundle;

import com.nd.android.weiboui.R;

/**
 * 投票编辑：问题、两个选项和高级选项（单选/多选、截止时间）
 */
public class VoteEditActivity extends WeiboBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_activity_vote_edit);
        setToolbar(R.string.weibo_vote_new);
    }
}
