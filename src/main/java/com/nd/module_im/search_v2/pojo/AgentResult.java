/*
 * Pairs a matched conversation with the name it matched on; toString returns that name, which is
 * what the search list displays.
 */
package com.nd.module_im.search_v2.pojo;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 搜到的智能助手会话：会话和助手的名字
 */
public class AgentResult {
    private final Conversation mConversation;
    private final String mName;

    public AgentResult(Conversation conversation, String name) {
        mConversation = conversation;
        mName = name;
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
