package com.nd.module_im.search_v2.recent;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 判断一个最近会话是否与关键字相符
 */
public interface RecentTypeSearcher<T> {
    /**
     * @return 相符时的结果，不相符时为null
     */
    T match(Conversation conversation, String keyword);
}
