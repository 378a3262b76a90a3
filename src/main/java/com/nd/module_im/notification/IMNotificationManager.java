package com.nd.module_im.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.nd.module_im.IMGlobalVariable;

/**
 * IM 的通知栏消息
 */
public enum IMNotificationManager {
    INSTANCE;

    /** 通知的编号（同一会话的通知相互替换） */
    public static int getNotificationId(String conversationId) {
        return conversationId == null ? 0 : conversationId.hashCode();
    }

    /** 清除 IM 的全部通知（进入聊天界面时） */
    public void cancelAll() {
        NotificationManager manager = (NotificationManager) IMGlobalVariable.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
