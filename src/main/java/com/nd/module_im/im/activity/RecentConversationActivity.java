/*
 * Lists recent conversations from the SDK's ConversationManager in a RecyclerView, rebuilding
 * every row on each emission of the manager's change stream and again on each onResume. Each row
 * is a group or a one-to-one RecentConversation, chosen per conversation. Binding shows the
 * contact id at once, then fills in the name and last message from observables. Every view
 * holder's subscriptions are also collected in mRowLoads, so onDestroy can cancel all of them
 * together with the change stream.
 */
package com.nd.module_im.im.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nd.module_im.R;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.bean.RecentConversation_Group;
import com.nd.module_im.im.bean.RecentConversation_P2P;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.widget.RecentContactItemView;
import com.nd.module_im.im.widget.chat_listitem.RecentContactItemDecoration;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 最近会话：有消息（或草稿）的会话，置顶的在前，其余按时间；点一行进入聊天
 */
public class RecentConversationActivity extends AppCompatActivity {

    /**
     * Rows in adapter order; replaced as a whole by show, which is their only writer.
     */
    private final List<RecentConversation> mRows = new ArrayList<>();
    private RecyclerView mList;
    private Subscription mChanges;
    /**
     * Holds each view holder's loads, added when the holder is created, so onDestroy can
     * unsubscribe them all in one call.
     */
    private final CompositeSubscription mRowLoads = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_recent_title);
        mList = new RecyclerView(this);
        mList.setId(R.id.im_recent_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new RecentContactItemDecoration(this, 0));
        mList.setAdapter(mAdapter);
        setContentView(mList);
        ConversationManager manager = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        // Without a ConversationManager the list stays empty and mChanges stays null, which
        // onDestroy checks.
        if (manager != null) {
            mChanges = manager.observeChangeList().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Conversation>>() {
                        @Override
                        public void call(List<Conversation> conversations) {
                            show(conversations);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConversationManager manager = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        if (manager != null) {
            // Reloads the full list on every resume, in addition to the change stream.
            show(manager.getAllRecentConversations());
        }
    }

    @Override
    protected void onDestroy() {
        if (mChanges != null) {
            mChanges.unsubscribe();
        }
        mRowLoads.unsubscribe();
        super.onDestroy();
    }

    /**
     * Must run on the main thread because it notifies the adapter; the change stream is moved
     * there with observeOn.
     */
    private void show(List<Conversation> conversations) {
        mRows.clear();
        for (Conversation conversation : conversations) {
            RecentConversation row = ConversationUtils.isGroupConversation(conversation)
                    ? new RecentConversation_Group() : new RecentConversation_P2P();
            row.initFromConversation(conversation);
            mRows.add(row);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Field initializers run when the activity is constructed, so the adapter already exists when
     * onCreate sets it on the list.
     */
    private final RecyclerView.Adapter<RecentContactItemView> mAdapter = new RecyclerView.Adapter<RecentContactItemView>() {
        @Override
        public RecentContactItemView onCreateViewHolder(ViewGroup parent, int viewType) {
            RecentContactItemView holder = new RecentContactItemView(parent.getContext());
            mRowLoads.add(holder.loads);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecentContactItemView holder, int position) {
            final RecentConversation row = mRows.get(position);
            row.showAvatar(holder.avatar);
            // The contact id is a placeholder until the name observable emits.
            holder.name.setText(row.getContactId());
            // a reused row stops the loads of the conversation it showed before
            holder.loads.clear();
            holder.loads.add(row.getNameObservableForRecent(RecentConversationActivity.this).subscribe(new Action1<CharSequence>() {
                @Override
                public void call(CharSequence name) {
                    holder.name.setText(name);
                }
            }));
            // The last-message observable gets the text size in pixels, cut to an int, and its
            // result is moved to the main thread before it is set.
            holder.loads.add(row.getLastMsgObservable(RecentConversationActivity.this, (int) holder.lastMessage.getTextSize())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CharSequence>() {
                        @Override
                        public void call(CharSequence text) {
                            holder.lastMessage.setText(text);
                        }
                    }));
            // 消息时间高 32 位为秒；只有草稿时为草稿的毫秒
            long time = row.getTime() > 1L << 42 ? MessageUtils.getSeconds(row.getTime()) * 1000 : row.getTime();
            // A time above 2^42 is read as packed seconds: with s seconds in the high 32 bits, the
            // value passes 2^42 once s reaches 1024, and it is shown as s × 1000 ms. A smaller
            // value is used as milliseconds directly, and zero or less shows no time.
            holder.time.setText(time > 0 ? DateUtils.getRelativeTimeSpanString(time) : "");
            holder.setUnread(row.getUnreadCount());
            // setUp gets true when the row's up time is positive.
            holder.setUp(row.getUpTime() > 0);
            // The listener is replaced on each bind, so a recycled row opens the conversation it
            // now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.onClick(RecentConversationActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    };
}
