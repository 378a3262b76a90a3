/*
 * Static holder shared across the IM module. The current chat conversation id is stored with null
 * turned into "", so readers never get null. The user id string is derived from the account
 * client's current user and is empty when nobody is signed in.
 */
package com.nd.module_im;

import android.content.Context;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * IM 模块的全局状态：当前用户、当前打开的会话、聊天列表的图片显示参数
 */
public class IMGlobalVariable {

    /** 聊天界面每页加载的消息条数 */
    public static int CHAT_PAGE = 20;

    /**
     * One set of image options for chat images: the same default drawable while loading, on
     * failure and for an empty URI, with memory and disk caching.
     */
    public static DisplayImageOptions chatDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.chat_video_message_default)
            .showImageOnFail(R.drawable.chat_video_message_default)
            .showImageForEmptyUri(R.drawable.chat_video_message_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private static String sCurrChatConversationId = "";

    public static Context getContext() {
        return AppContextUtils.getContext();
    }

    /** 正在显示的会话（服务端会话 id），其新消息不再通知 */
    public static void setCurrChatConversationId(String conversationId) {
        sCurrChatConversationId = conversationId == null ? "" : conversationId;
    }

    public static String getCurrChatConversationId() {
        return sCurrChatConversationId;
    }

    /** 当前登录用户的 uid（字符串），未登录时为空串 */
    public static String getCurrentUri() {
        long uid = getCurrentUid();
        // A uid of 12345 gives "12345"; no user gives uid 0 and so "".
        return uid == 0 ? "" : String.valueOf(uid);
    }

    public static long getCurrentUid() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return user == null ? 0 : user.getUser().getUid();
    }
}
