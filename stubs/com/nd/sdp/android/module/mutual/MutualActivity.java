// Stand-in for the maker's mutual hub page, built on the mutual frame's BaseActivity: asks the hub
// server (the "host" property of the hub's config entry, through the frame's BizClientBuilder) for
// the channels to show, makes a tab for each one that has a helper, shows the helper's fragment, and
// turns to the tab named by the sticky "mutualLocation" event. Request errors go through the frame's
// RetrofitErrConverter and are shown as a message.
package com.nd.sdp.android.module.mutual;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.R;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.exception.HermesException;
import com.nd.sdp.android.module.mutual.common.IChannelHelper;
import com.nd.sdp.android.mutual.frame.service.api.BizClientBuilder;
import com.nd.sdp.android.mutual.frame.service.api.RetrofitErrConverter;
import com.nd.sdp.android.mutual.frame.service.entry.BaseEntry;
import com.nd.sdp.android.mutual.frame.view.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MutualActivity extends BaseActivity {

    public static final String PROPERTY_HOST = "host";

    private static final int SELECTED_COLOR = 0xFF1565C0;
    private static final int NORMAL_COLOR = 0xFF757575;

    private LinearLayout mTabs;
    private final Map<String, TextView> mTabViews = new LinkedHashMap<>();
    private final Map<String, Fragment> mFragments = new LinkedHashMap<>();
    private Subscription mSubscription;

    /**
     * Receives the hub's events for this page.
     */
    private final Object mReceiver = new Object() {
        @ReceiveEvents(name = "mutualLocation")
        private void onMutualLocation(String key) {
            selectTab(key);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mutual_host_activity;
    }

    @Override
    protected void initView() {
        mTabs = getViewById(R.id.mutual_tabs);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        final MutualComponent hub = MutualComponent.getInstance();
        if (hub == null) {
            finish();
            return;
        }
        MutualApi api = BizClientBuilder.getmInstance().getAdapterBuilder()
                .setEndpoint(hub.getProperty(PROPERTY_HOST, ""))
                .build()
                .create(MutualApi.class);
        mSubscription = api.getChannels(hub.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<List<MutualChannel>>>() {
                    @Override
                    public void call(BaseEntry<List<MutualChannel>> entry) {
                        try {
                            entry.throwExceptionIfError();
                            showChannels(hub, entry.getData());
                        } catch (HermesException e) {
                            showMessage(e.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try {
                            if (!(throwable instanceof Exception) || !new RetrofitErrConverter().convert((Exception) throwable)) {
                                showMessage(String.valueOf(throwable.getMessage()));
                            }
                        } catch (HermesException e) {
                            showMessage(e.getMessage());
                        }
                    }
                });
    }

    private void showChannels(MutualComponent hub, List<MutualChannel> channels) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (final MutualChannel channel : channels) {
            IChannelHelper helper = hub.getChannels().get(channel.getKey());
            if (helper == null || mFragments.containsKey(channel.getKey())) {
                continue;
            }
            Fragment fragment = helper.getChannelFragment(channel.getKey());
            mFragments.put(channel.getKey(), fragment);
            transaction.add(R.id.mutual_container, fragment, channel.getKey());

            TextView tab = new TextView(this);
            tab.setText(channel.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(channel.getKey());
                }
            });
            mTabViews.put(channel.getKey(), tab);
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        transaction.commitNow();
        if (!mFragments.isEmpty()) {
            selectTab(mFragments.keySet().iterator().next());
        }
        EventBus.registerAnnotatedReceiver(mReceiver);
    }

    private void selectTab(String key) {
        if (!mFragments.containsKey(key)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Map.Entry<String, Fragment> e : mFragments.entrySet()) {
            boolean selected = e.getKey().equals(key);
            if (selected) {
                transaction.show(e.getValue());
            } else {
                transaction.hide(e.getValue());
            }
            mTabViews.get(e.getKey()).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            mTabViews.get(e.getKey()).setBackgroundColor(selected ? 0xFFE3F2FD : Color.TRANSPARENT);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregisterAnnotatedReceiver(mReceiver);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
