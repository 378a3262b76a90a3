package com.nd.module_im.im.util;

import org.json.JSONObject;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.MessageFactory;

/**
 * 收藏中保存的整条消息（消息的 JSON 形式：contentType、rawMessage……）转成一条新消息
 */
public enum ChatForwardMessageManager2 {
    INSTANCE;

    public ISDPMessage createMessageByForward(JSONObject object) {
        return object == null ? null : MessageFactory.parseMessage(object.toString());
    }
}
