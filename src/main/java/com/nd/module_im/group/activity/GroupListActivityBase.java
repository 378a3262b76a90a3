/*
 * Shared group-list screen built in code: a title, a header supplied by the subclass, and rows of
 * group name and id. Subclasses feed results through showGroups, and a tap opens the detail screen
 * for the group in that row.
 */
package com.nd.module_im.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.R;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.group.Group;

/**
 * 群列表页面的共同部分：标题、列表（群名和群号），点一个群打开它的详情
 */
public abstract class GroupListActivityBase extends AppCompatActivity {

    protected LinearLayout mRoot;
    protected TextView mTitle;
    /**
     * Parallel to the adapter rows: both are cleared and filled together, so a clicked position
     * indexes the same group.
     */
    private final List<Group> mGroups = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to take effect for this activity.
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setId(R.id.im_group_title);
        mTitle.setTextSize(18);
        mRoot.addView(mTitle);
        // addHeader runs here, before the subclass's own onCreate body continues, so it must not
        // rely on fields the subclass sets afterwards.
        addHeader(mRoot);
        ListView list = new ListView(this);
        list.setId(R.id.im_group_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(GroupListActivityBase.this, SearchGroupDetailActivity.class)
                        .putExtra(SearchGroupDetailActivity.KEY_GID, mGroups.get(position).getGid()));
            }
        });
        // Zero height with weight 1 lets the list take the space left below the title and header.
        mRoot.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(mRoot);
    }

    /** 标题和列表之间的控件 */
    protected abstract void addHeader(LinearLayout root);

    protected void showGroups(int title, List<Group> groups, boolean append) {
        mTitle.setText(title);
        // With append false the list is replaced. With append true, three rows plus two new groups
        // give five rows.
        if (!append) {
            mGroups.clear();
            mAdapter.clear();
        }
        for (Group group : groups) {
            mGroups.add(group);
            mAdapter.add(group.getGroupName() + " (" + group.getGid() + ")");
        }
    }
}
