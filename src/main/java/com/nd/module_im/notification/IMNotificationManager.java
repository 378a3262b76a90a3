/*
 * Posts a system notification for incoming messages from other people whose chat is not open.
 * start subscribes to the dispatcher's received-message stream, and show filters each message and
 * builds a group or one-to-one recent-conversation row to produce the notification. The result is
 * posted on the main thread under an id derived from the conversation; stop ends the subscription,
 * and cancelAll clears the app's notifications.
 */
package com.nd.module_im.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.bean.RecentConversation_Group;
import com.nd.module_im.im.bean.RecentConversation_P2P;
import com.nd.module_im.im.util.ConversationUtils;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * IM 的通知栏消息
 */
public enum IMNotificationManager {
    INSTANCE;

    /**
     * Subscription made by start; null while not listening.
     */
    private Subscription mReceived;

    /** 通知的编号（同一会话的通知相互替换） */
    public static int getNotificationId(String conversationId) {
        // The same conversation always gets the same id, so a newer notification replaces the
        // older one. A null id maps to 0, and ids with equal hash codes also replace each other.
        return conversationId == null ? 0 : conversationId.hashCode();
    }

    /** IM 启动后：别人发来的消息，不在其聊天界面时，以最近会话的通知提示 */
    public void start(final Context context) {
        // Drops any earlier listener first, so repeated start calls do not post each notification
        // twice.
        stop();
        mReceived = MessageDispatcher.instance.getMsgReceived().subscribe(new Action1<ISDPMessage>() {
            @Override
            public void call(ISDPMessage message) {
                show(context, message);
            }
        });
    }

    public void stop() {
        if (mReceived != null) {
            mReceived.unsubscribe();
            mReceived = null;
        }
    }

    private void show(final Context context, final ISDPMessage message) {
        final String conversationId = message.getConversationId();
        Conversation conversation = _IMManager.instance.getConversation(conversationId);
        // Skips the user's own messages, conversations the SDK does not return, and the
        // conversation whose chat is open now.
        if (message.isFromSelf() || conversation == null
                || conversation.getConversationId().equals(IMGlobalVariable.getCurrChatConversationId())) {
            return;
        }
        RecentConversation row = ConversationUtils.isGroupConversation(conversation)
                ? new RecentConversation_Group() : new RecentConversation_P2P();
        row.initFromConversation(conversation);
        // The row may return null, and then nothing is posted; the builder already carries the app
        // icon and auto-cancel.
        Observable<Notification> notification = row.getNotification(context, message,
                new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true));
        if (notification != null) {
            notification.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Notification>() {
                @Override
                public void call(Notification n) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (n != null && manager != null) {
                        manager.notify(getNotificationId(conversationId), n);
                    }
                }
            });
        }
    }

    /** 清除 IM 的全部通知（进入聊天界面时） */
    public void cancelAll() {
        NotificationManager manager = (NotificationManager) IMGlobalVariable.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // NotificationManager.cancelAll removes every notification this app has posted, not
            // only those posted by show.
            manager.cancelAll();
        }
    }
}
