package nd.sdp.android.im.sdk.im.conversation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.observer.ConversationObserver;

import rx.Observable;

/**
 * 会话基类，由会话的唯一标识、会话中的消息集合、会话扩展信息列表三部分组成
 *
 */
public interface Conversation extends Comparable<Conversation>{

    /**
     * 获取消息批结果
     */
    class MessageBatch {
        /**
         * 会话ID
         */
        public String conversationId;
        /**
         * 开始时间（Ms）
         */
        public long startTime;
        /**
         * 会话结束时间（Ms）
         */
        public long endTime;
        /**
         * 消息列表
         */
        public ArrayList<ISDPMessage> messages;

    }

    /**
     * 获取会话联系人ID
     *
     * @return 返回contactId
     */
    String getContactId();

    /**
     * 获取会话ID
     */
    String getConversationId();
    /**
     * 获取当前会话未读消息数量
     */
    int getUnreadCount();

    /**
     * 会话是否有未读消息
     * @return true:有未读消息  false:不存在未读消息
     */
    boolean hasUnread();

    /**
     * 获取当前会话最后一条消息时间
     */
    long getLastTime();

    /**
     * 获取当前会话最后一条消息
     */
    ISDPMessage getLastMessage();

    /**
     * 将会话的消息全部标记为已读，未读数清零
     *
     * @return 是否成功
     */
    boolean markAllMessagesRead();

    /**
     * 会话观察者注册
     */
    void addObserver(ConversationObserver observer);

    /**
     * 会话观察者反注册
     */
    void removeObserver(ConversationObserver observer);

    /**
     * 获取会话消息数
     */
    int getMessageCount();

    /**
     * 加载会话消息批
     */
    Observable<MessageBatch> loadMessageBatch(long lastMsgId, int size);

    /**
     * 添加消息到会话
     */
    boolean addMessage(ISDPMessage message);

    /**
     * 更新会话消息
     */
    boolean updateMessage(ISDPMessage message);

    /**
     * 在会话中删除消息
     */
    boolean removeMessage(ISDPMessage message);

    /**
     * 在会话中根据某一条消息获取之前的消息列表
     * @param message   指定的消息
     * @param count     需要拉取的消息的条数
     * @return  所获取的消息列表
     */
    List<ISDPMessage> getMessagesBefore(ISDPMessage message, int count);

    /**
     * 查询消息记录
     *
     * @param conversationId 会话id
     * @param lastMsgId      该id之前的消息
     * @param limit          取多少条消息记录
     * @param where          检索字符串,一个属性名与属性值组成,即属性名,属性值
     * @param keywordValue   关键字
     * @return 查询的消息列表
     */
    List<ISDPMessage> queryMessages(String conversationId, long lastMsgId, int limit, String where,
                                    String keywordValue) throws DaoException;

    /**
     * 监听最新消息变化
     * @return 最新消息
     */
    Observable<ISDPMessage> observeLastMessage();

    /**
     * 设置最新消息
     */
    void setLastMessage(ISDPMessage message);

    /**
     * 监听未读消息变化
     */
    Observable<Integer> observeUnreadCount();

    /**
     * 更新会话扩展属性
     * @param info 新的值
     * @return 是否更新成功
     */
    boolean updateExtension(@NonNull ConversationInfo info);

    /**
     * 获取扩展属性值
     * @param infoClass 扩展属性类型
     * @param <T> 扩展属性基类类型
     * @return  查找到的扩展属性
     */
    @Nullable<T extends ConversationInfo> T getExtension(@NonNull Class<T> infoClass);

    /**
     * 监听扩展属性
     * @param infoClass 扩展属性类型
     * @param <T> 扩展属性基类
     * @return 扩展属性
     */
    <T extends ConversationInfo> Observable<Pair<T, Boolean>> observeExtension(Class<T> infoClass);
}
