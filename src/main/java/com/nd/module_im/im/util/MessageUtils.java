/*
 * Static helpers the chat screen calls on single messages. They test what kind a message is, set
 * the extra "time" value that decides where timestamps appear, split long texts, and get display
 * text from ContentSupplierFactory. setTimeExtraValue keeps no state of its own, so a caller
 * walking messages in order passes each result back as the next prevTime.
 */
package com.nd.module_im.im.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.nd.module_im.im.messageDisplay.ContentSupplierFactory;
import com.nd.module_im.im.messageDisplay.IContentSupplier;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.message.IControlMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.MessageFactory;
import rx.Observable;
import rx.functions.Func1;

/**
 * 聊天界面的消息辅助：附加值、显示时间、消息种类、长消息拆分
 */
public class MessageUtils {

    /** 两条显示时间之间至少相隔的秒数 */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    /**
     * True only for a non-null message whose extra value for extKey is non-empty.
     */
    public static boolean hasKey(ISDPMessage message, String extKey) {
        return message != null && !TextUtils.isEmpty(message.getExtraValue(extKey));
    }

    /** 不显示时间的消息：控制消息（如正在输入） */
    public static boolean isNoNeedShowTime(ISDPMessage message) {
        // Shake control messages still show a time, while other control messages do not; the
        // message must be non-null.
        return ContentType.getTypeByString(message.getContentType()) == ContentType.CONTROL && !isShakeMessage(message);
    }

    /**
     * 与上一条显示的时间（秒）相隔够久时，这条消息显示时间（附加值 "time"）；返回此后的"上一条显示时间"
     */
    public static long setTimeExtraValue(ISDPMessage message, long prevTime) {
        // prevTime 0 means no time has been shown yet, so that message always gets one. For
        // example, with prevTime 1000 and a message at 1200 s the gap is 200 < 300, so its time is
        // removed and 1000 returned. At 1300 s the gap is 300, so it stores "1300000"
        // (milliseconds) and returns 1300.
        long seconds = getSeconds(message.getTime());
        if (prevTime == 0 || seconds - prevTime >= TIME_GAP_SECONDS) {
            message.addExtValue("time", String.valueOf(seconds * 1000), false);
            return seconds;
        }
        // Removing the key clears a value left from an earlier pass, so a message inside the gap
        // never keeps a stale timestamp.
        message.removeExtraValue("time", false);
        return prevTime;
    }

    /** 消息时间的秒数（打包的时间高 32 位为秒） */
    public static long getSeconds(long time) {
        // Values above 10^10 are taken as packed, with seconds in the high 32 bits; smaller values
        // are already seconds. For example, (1000L << 32) | 5 shifts back to 1000.
        return time > 10000000000L ? time >> 32 : time;
    }

    public static boolean isShakeMessage(ISDPMessage message) {
        // instanceof also covers null; null and non-control messages give false.
        return message instanceof IControlMessage && ((IControlMessage) message).getControlType() == ControlType.SHAKING;
    }

    public static boolean isRecalledMessage(ISDPMessage message) {
        // Either of the two recall flag values counts as recalled; null gives false.
        return message != null && (message.getRecallFlag() == RecallFlag.RECALL_SUCCESS.getValue()
                || message.getRecallFlag() == RecallFlag.RECALL_RECEIVED.getValue());
    }

    public static boolean isGroupMessage(ISDPMessage message) {
        // Only SDPMessageImpl carries the entity group type here; any other implementation, or
        // null, counts as not group.
        return message instanceof SDPMessageImpl
                && ((SDPMessageImpl) message).getEntityGroupType() == EntityGroupType.GROUP;
    }

    /** 表情（smiley://）图片消息 */
    public static boolean isSmileyMessage(ISDPMessage message) {
        return ContentType.getTypeByString(message.getContentType()) == ContentType.PICTURE
                && message.getRawMessage() != null && message.getRawMessage().contains("smiley://");
    }

    /** 超过 max 个字的文字消息拆成多条 */
    public static List<ISDPMessage> splitLongMessage(ISDPMessage message, int max) {
        List<ISDPMessage> list = new ArrayList<>();
        String text = message.getRawMessage();
        // Non-text messages, null text, and text of at most max characters come back as a
        // one-element list holding the same message.
        if (ContentType.getTypeByString(message.getContentType()) != ContentType.TEXT || text == null || text.length() <= max) {
            list.add(message);
            return list;
        }
        // Chunks are max chars long with a shorter last one: 25 chars with max 10 give 10, 10 and
        // 5. max must be positive, or start never advances and the loop never ends.
        for (int start = 0; start < text.length(); start += max) {
            list.add(MessageFactory.createTextMessage(text.substring(start, Math.min(text.length(), start + max))));
        }
        return list;
    }

    /** 草稿中的 @ 标记还原成显示文字 */
    public static Spannable decodeAtSpannable(String text) {
        // Wraps the text as it is; null gives an empty spannable.
        return new SpannableString(text == null ? "" : text);
    }

    /** 发送者的类别（用户、智能助手、公众号） */
    public static MessageEntity getMessageSenderEntity(ISDPMessage message) {
        // A sender that maps to no entity type is taken as a person.
        MessageEntity entity = MessageEntity.getType(message.getSender(), false);
        return entity == null ? MessageEntity.PERSON : entity;
    }

    /** 系统通知（好友请求、群邀请、入群申请）所说的用户：通知 JSON 的 uid，没有时为发送者 */
    public static String getUid(ISDPMessage systemMessage) {
        try {
            // optString gives an empty string for a missing uid, so that case and any parse
            // failure both fall back to the sender.
            String uid = new JSONObject(systemMessage.getRawMessage()).optString("uid");
            if (!TextUtils.isEmpty(uid)) {
                return uid;
            }
        } catch (Exception e) {
            // 不是 JSON 的通知按发送者处理
        }
        return systemMessage.getSender();
    }

    /** 群聊中别人的消息显示发送者名字 */
    public static boolean needShowName(ISDPMessage message) {
        // Own messages and all non-group messages give false.
        return isGroupMessage(message) && !message.isFromSelf();
    }

    /** 消息在聊天中的显示文字（没有对应的显示者时为原文） */
    public static Observable<String> getDisplayContentObservableByType(Context context, ISDPMessage message) {
        // Messages with no supplier show their raw text. Otherwise the chat text is converted to
        // String, with null becoming empty.
        IContentSupplier supplier = ContentSupplierFactory.INSTANCE.getContentSupplier(message);
        if (supplier == null) {
            return Observable.just(message.getRawMessage());
        }
        return supplier.getContentForChatObservable(context, message).map(new Func1<CharSequence, String>() {
            @Override
            public String call(CharSequence text) {
                return text == null ? "" : text.toString();
            }
        });
    }
}
