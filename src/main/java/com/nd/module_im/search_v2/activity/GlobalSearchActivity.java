/*
 * Global search screen built in code, with a single-line key field above a list. Every text change
 * runs search, which cancels the previous query and asks each type from SearchTypeGenerator for
 * matching recent results on an IO thread. The results are flattened into rows: a header per type
 * followed by at most getSectionCount of its results. The adapter is refilled on the main thread,
 * and tapping a result row hands it to its type's onClick.
 */
package com.nd.module_im.search_v2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.search_v2.type.ISearchType;
import com.nd.module_im.search_v2.type.SearchTypeGenerator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 全局搜索：每一类结果一节（节名，至多 getSectionCount 条），点结果交给它的类
 */
public class GlobalSearchActivity extends AppCompatActivity {

    /** 一行：节名（type 为 null 时）或一条结果 */
    private static class Row {
        /**
         * Null for a header row, which is how the click listener tells headers from results.
         */
        final ISearchType<Object> type;
        final Object result;
        /**
         * ArrayAdapter displays toString, so this is the text of each list line.
         */
        final String text;

        Row(ISearchType<Object> type, Object result, String text) {
            this.type = type;
            this.result = result;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private ArrayAdapter<Row> mAdapter;

    /**
     * The latest search in flight, kept so the next keystroke can cancel it.
     */
    private Subscription mSearchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme applies to the views created below.
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText key = new EditText(this);
        key.setId(R.id.im_search_key);
        key.setHint(R.string.im_chat_search_hint);
        key.setSingleLine();
        key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches on every edit with no delay between keystrokes; the cancellation in
                // search keeps only the newest result.
                search(s.toString());
            }
        });
        ListView list = new ListView(this);
        list.setId(R.id.im_search_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<Row>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Row row = mAdapter.getItem(position);
                if (row.type != null) {
                    // Each click passes a new, empty Bundle as extras.
                    row.type.onClick(view, row.result, new Bundle());
                }
            }
        });
        root.addView(key);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @SuppressWarnings("unchecked")
    private void search(final String keyword) {
        // Unsubscribing drops the older query's result, so a slow earlier search cannot overwrite
        // a newer list.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        mSearchSubscription = Observable.just(keyword).map(new Func1<String, List<Row>>() {
            @Override
            public List<Row> call(String k) {
                List<Row> rows = new ArrayList<>();
                for (ISearchType<?> t : SearchTypeGenerator.getSearchTypes()) {
                    // The unchecked cast lets every type share one Row class; each row keeps its
                    // own type, so onClick gets the kind of result that type produced.
                    ISearchType<Object> type = (ISearchType<Object>) t;
                    List<Object> results = type.searchRecentList(GlobalSearchActivity.this, k, false);
                    if (results.isEmpty()) {
                        continue;
                    }
                    // A header is added only for types with results, so empty types leave no
                    // section.
                    rows.add(new Row(null, null, getString(type.getSectionName())));
                    // Example: 8 matches with a section count of 3 give a header and 3 rows; 2
                    // matches give a header and both rows.
                    for (Object result : results.subList(0, Math.min(results.size(), type.getSectionCount()))) {
                        rows.add(new Row(type, result, result.toString()));
                    }
                }
                return rows;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Row>>() {
            @Override
            public void call(List<Row> rows) {
                // Clearing before adding replaces the whole list on each result.
                mAdapter.clear();
                mAdapter.addAll(rows);
            }
        });
    }
}
