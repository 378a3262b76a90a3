package nd.sdp.android.im.sdk.im.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.core.language.LanguageEntry;

/**
 * 消息类
 */
public interface ISDPMessage extends Serializable, Comparable<ISDPMessage> {

    /**
     * 获取发送方的会话号
     */
    String getSender();

    /**
     * 获取消息的编码
     */
    String getContentEncoding();

    /**
     * 获取消息的contentType
     */
    String getContentType();

    /**
     * 获取消息体
     */
    String getRawMessage();

    /**
     * 返回当前发送的消息是否是用户本身发送给自己的消息
     */
    boolean isFromSelf();

    /**
     * 添加自定义字段
     *
     * @param simpleDescription 简要描述，用于@时显示在输入框
     * @param uri               用户id
     * @param selfAt            是否是@自己
     */
    void addExtValue(@NonNull String simpleDescription, @NonNull String uri, boolean selfAt);

    /**
     * 根据类型获取消息头
     *
     * @param type 消息头类型
     */
    <T extends LanguageEntry> T getHeader(Class<T> type);

    /**
     * 获取发送时间
     */
    long getTime();

    /**
     * 获取消息中的标记属性
     */
    int getRecallFlag();

    /**
     * 设置消息中的标记属性
     *
     * @param value 标记属性值
     */
    void setRecallFlag(int value);

    /**
     * 获取服务器扩展字段
     *
     * @param key 扩展字段键
     * @return 扩展字段值
     */
    @Nullable
    String getExtraValue(@NonNull String key);

    /**
     * 移除服务器扩展字段
     *
     * @param key 需要移除的键
     * @param all true，表示需要移除所有同样的key
     */
    void removeExtraValue(@NonNull String key, boolean all);

    /**
     * 设置@用户列表
     * @param uids 用户列表
     */
    void setAtUids(String[] uids);

    /**
     * 获取@用户列表
     */
    String[] getAtUids();

    /**
     * 是否需要通知
     *
     * @return true，需要；false，不需要
     */
    boolean isNeedNotify();

    /**
     * 获取消息ID
     */
    long getMsgId();

    /**
     * 获取本地消息ID
     */
    String getLocalMsgID();

    /**
     * 设置消息状态
     */
    void setStatus(MessageStatus status);

    /**
     * 获取消息状态
     */
    MessageStatus getStatus();

    /**
     * 获取是否已读
     */
    boolean isRead();

    /**
     * 重新替换消息主键id
     */
    String getReplaceId();

    /**
     * 获取会话id
     */
    String getConversationId();

    /**
     * 是否处于搜索中
     */
    boolean isSearch();
}
