/*
 * Enum singleton that rebuilds messages from saved favorites. A JSON object is handed whole to
 * MessageFactory.parseMessage, while a map is read field by field into either a link or a text
 * message.
 */
package com.nd.module_im.im.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.MessageFactory;

/**
 * 收藏的一项（字段 title、text、url、source）转成一条消息：有网址的为链接消息，否则为文字消息
 */
public enum ChatForwardMessageManager {
    INSTANCE;

    /**
     * 收藏中保存的整条消息（消息的 JSON 形式：contentType、rawMessage……）转成一条新消息
     */
    public ISDPMessage createMessageByForward(JSONObject object) {
        // A null object gives null without calling the factory.
        return object == null ? null : MessageFactory.parseMessage(object.toString());
    }

    public ISDPMessage createMessageByForward(Map map) {
        String url = value(map, "url");
        String text = value(map, "text");
        // A non-empty url wins: it is passed as both of the first two arguments of
        // createLinkMessage. With no url and no text, the result is null.
        if (!TextUtils.isEmpty(url)) {
            return MessageFactory.createLinkMessage(url, url, null, value(map, "title"), text, value(map, "source"));
        }
        return TextUtils.isEmpty(text) ? null : MessageFactory.createTextMessage(text);
    }

    private static String value(Map map, String key) {
        Object value = map.get(key);
        // Missing keys and null values become an empty string, and other values use toString, so a
        // numeric 5 reads as "5".
        return value == null ? "" : value.toString();
    }
}
