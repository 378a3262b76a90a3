/*
 * Shows one hot-microblog ranking in a list. getInstance stores the ranking type, start time and a
 * current-period flag in the fragment arguments, which survive re-creation. onCreateView reads
 * them back, works out the end of the time window, and starts the adapter's "hot" load into the
 * inflated list and empty view.
 */
package com.nd.android.weiboui.fragment.microblogList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.activity.HistoryListActivity;
import com.nd.android.weiboui.adapter.MicroblogListAdapter;

/**
 * 热门微博榜：当前周期（年榜从startTime起）或以startTime开始的往期
 */
public class HotMicroblogListFragment extends Fragment {

    private static final String ARG_TYPE = "hot_type";
    private static final String ARG_START = "start_time";
    private static final String ARG_CURRENT = "is_current";

    public static HotMicroblogListFragment getInstance(int hotType, long startTime, boolean isCurrent) {
        HotMicroblogListFragment fragment = new HotMicroblogListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, hotType);
        args.putLong(ARG_START, startTime);
        args.putBoolean(ARG_CURRENT, isCurrent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weibo_fragment_microblog_list, container, false);
        int hotType = getArguments().getInt(ARG_TYPE);
        long start = getArguments().getLong(ARG_START);
        // A current period passes 0 as the end instead of a computed one; a past period ends one
        // period length after its start, e.g. start 1000 with a length of 500 ends at 1500.
        long end = getArguments().getBoolean(ARG_CURRENT) ? 0 : start + HistoryListActivity.periodLength(hotType);
        new MicroblogListAdapter(getActivity(), true).load((ListView) view.findViewById(R.id.lvMicroblog),
                (TextView) view.findViewById(R.id.tvEmpty), "hot", hotType, start, end);
        return view;
    }
}
