/*
 * Lists the previous period of each hot-list type passed in the hot_types extra, and opens that
 * period's microblogs when a row is tapped. For each type it works out a start time: type 5 starts
 * at January 1 of last year, and every other type starts two period lengths before now. hotTypes,
 * starts and the row list are parallel arrays, so a row's position indexes all three. Each tap
 * adds a fragment over flContainer on the back stack, so Back returns to the list.
 */
package com.nd.android.weiboui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.fragment.microblogList.HotMicroblogListFragment;
import com.nd.android.weiboui.utils.common.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 往期热门榜：每个榜的上一期，点击查看该期的微博
 */
public class HistoryListActivity extends WeiboBaseActivity {

    /**
     * One day in milliseconds, typed as long because later multiples overflow int, for example 365
     * days is 31,536,000,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Puts the types into the intent under the key that onCreate reads back; onCreate expects a
     * non-null array.
     */
    public static void start(Activity activity, int[] hotTypes) {
        activity.startActivity(new Intent(activity, HistoryListActivity.class).putExtra("hot_types", hotTypes));
    }

    /** 榜的周期长度 */
    public static long periodLength(int hotType) {
        // Types 1, 2, 3 and 5 give 7, 30, 90 and 365 days, and any other value, including 0 and
        // negatives, gives one day.
        switch (hotType) {
            case 1:
                return 7 * DAY;
            case 2:
                return 30 * DAY;
            case 3:
                return 90 * DAY;
            case 5:
                return 365 * DAY;
            default:
                return DAY;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_fragment_microblog_list);
        final int[] hotTypes = getIntent().getIntArrayExtra("hot_types");
        final long[] starts = new long[hotTypes.length];
        List<String> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] names = getResources().getStringArray(R.array.weibo_hot_list_names);
        for (int i = 0; i < hotTypes.length; i++) {
            // Type 5 is anchored to the calendar, at midnight January 1 of the previous year in
            // the device time zone, and not to a rolling window.
            if (hotTypes[i] == 5) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(DateUtils.getCurrentYear() - 1, 0, 1, 0, 0, 0);
                // Calendar.set with six fields leaves the current millisecond in place, so it is
                // cleared to get an exact midnight.
                calendar.set(Calendar.MILLISECOND, 0);
                starts[i] = calendar.getTimeInMillis();
            } else {
                // Example: for type 1 the start is now minus 14 days, and for an unknown type it
                // is now minus 2 days.
                starts[i] = System.currentTimeMillis() - 2 * periodLength(hotTypes[i]);
            }
            // A type outside the name array's bounds, negatives included, uses the first name
            // instead of throwing.
            String name = hotTypes[i] >= 0 && hotTypes[i] < names.length ? names[hotTypes[i]] : names[0];
            rows.add(getString(R.string.weibo_hot_history_item, name, format.format(starts[i])));
        }
        ListView list = (ListView) findViewById(R.id.lvMicroblog);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fragment gets the stored start time, so it matches the date printed in the
                // row.
                HotMicroblogListFragment fragment = HotMicroblogListFragment.getInstance(hotTypes[position], starts[position], false);
                getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).addToBackStack(null).commit();
            }
        });
    }
}
