/*
 * Shows either the user's groups or recently viewed groups, with buttons to switch to the recent
 * list or open group search. mShownTitle records which list was chosen. onResume reloads that list
 * every time the screen returns, and setMyGroupsData titles incoming data with it.
 */
package com.nd.module_im.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.module_im.R;
import com.nd.module_im.group.presenter.IMyGroupsPresenter;
import com.nd.module_im.group.presenter.impl.MyGroupsPresenterImpl;

import java.util.List;

import nd.sdp.android.im.sdk.group.Group;

/**
 * 我的群：我的群列表，最近浏览过的群，搜索群的入口
 */
public class MyGroupsActivity extends GroupListActivityBase implements IMyGroupsPresenter.IMyGroupsView {

    private IMyGroupsPresenter mPresenter;
    /**
     * Starts on my groups, and only the recent button changes it.
     */
    private int mShownTitle = R.string.im_chat_my_groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the presenter after super.onCreate works because the header buttons read
        // mPresenter only when clicked.
        mPresenter = new MyGroupsPresenterImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mShownTitle == R.string.im_chat_my_groups) {
            mPresenter.getMyGroupsList();
        } else {
            mPresenter.getRecentGroupList();
        }
    }

    @Override
    protected void addHeader(LinearLayout root) {
        LinearLayout buttons = new LinearLayout(this);
        Button recent = new Button(this);
        recent.setId(R.id.im_group_recent);
        recent.setText(R.string.im_chat_recent_groups);
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so the result is titled as recent groups.
                mShownTitle = R.string.im_chat_recent_groups;
                mPresenter.getRecentGroupList();
            }
        });
        Button search = new Button(this);
        search.setId(R.id.im_group_search);
        search.setText(R.string.im_chat_search_group);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyGroupsActivity.this, SearchGroupActivity.class));
            }
        });
        buttons.addView(recent);
        buttons.addView(search);
        root.addView(buttons);
    }

    @Override
    public void setMyGroupsData(List<Group> groups) {
        // Each delivery replaces the whole list.
        showGroups(mShownTitle, groups, false);
    }
}
