/*
 * Lets the user pick one string from a list loaded from the microblog service and returns it to
 * the caller as the activity result. The mode extra chooses the source: "at" takes the values of
 * the user map, and any other value, including a missing extra, takes the topic list. Loading runs
 * on a background task while the list's empty view shows a loading text. When the task ends, the
 * empty view shows a failure text or the list shows the items. Tapping a row returns RESULT_OK
 * with that string and finishes the screen.
 */
package com.nd.android.weiboui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weibo.service.MicroblogService;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择@的用户（结果 at_name）或话题（结果 content，如 #photo#）
 */
public class ChooseListActivity extends WeiboBaseActivity {

    public static final String EXTRA_MODE = "mode";
    public static final String MODE_AT = "at";
    public static final String MODE_TOPIC = "topic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_fragment_microblog_list);
        // Equality is tested on the constant, so a missing extra gives false and selects topic
        // mode instead of throwing.
        final boolean isAt = MODE_AT.equals(getIntent().getStringExtra(EXTRA_MODE));
        final ListView list = (ListView) findViewById(R.id.lvMicroblog);
        final TextView empty = (TextView) findViewById(R.id.tvEmpty);
        // The empty view also serves as the status line, and it is visible only while the adapter
        // has no rows.
        list.setEmptyView(empty);
        empty.setText(R.string.weibo_loading);
        WbAsyncTask.executeOnExecutor(new WbAsyncTask<Void, Void, List<String>>(this) {
            @Override
            protected List<String> doInBackground(Void... params) {
                MicroblogService service = MicroblogManager.INSTANCE.getMicroBlogService();
                try {
                    // The map's values are copied into an ArrayList because the adapter needs a
                    // List, and the rows follow the map's iteration order.
                    return isAt ? new ArrayList<>(service.getUsers().values()) : service.getTopics();
                } catch (DaoException e) {
                    // Null is the failure signal checked in onPostExecute, and the exception
                    // itself is not kept.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final List<String> items) {
                super.onPostExecute(items);
                if (items == null) {
                    empty.setText(R.string.weibo_load_fail);
                    return;
                }
                list.setAdapter(new ArrayAdapter<>(ChooseListActivity.this, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // items is the same list given to the adapter, so the clicked position
                        // indexes it directly, and the extra key follows the mode.
                        setResult(RESULT_OK, new Intent().putExtra(isAt ? "at_name" : "content", items.get(position)));
                        finish();
                    }
                });
            }
        });
    }
}
