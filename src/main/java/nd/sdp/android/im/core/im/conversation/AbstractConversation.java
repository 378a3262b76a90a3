package nd.sdp.android.im.core.im.conversation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.api.HistoryMessageApi;
import nd.sdp.android.im.core.im.bean.HistoryMsg;
import nd.sdp.android.im.core.im.bean.SearchHistoryMsgResult;
import nd.sdp.android.im.core.im.dbAction.DbActionExecutor;
import nd.sdp.android.im.core.im.dbutil.MessageSeqGenerator;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.core.im.factory.MessageFactory;
import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.imCore.codec.ServerTimeManager;
import nd.sdp.android.im.core.im.messageImpl.BaseTransmitMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.ControlMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SyncMessageImpl;
import nd.sdp.android.im.core.im.publishSubject.GetHistoryMessagePublishSubject;
import nd.sdp.android.im.core.orm.dao.ConversationDao;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.core.utils.CollectionUtils;
import nd.sdp.android.im.core.utils.GroupIdParser;
import nd.sdp.android.im.core.utils.NetworkUtils;
import nd.sdp.android.im.core.utils.ObservableValue;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.im.conversation.AtMeSupport;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ConversationInfo;
import nd.sdp.android.im.sdk.im.conversation.NamedConversationInfo;
import nd.sdp.android.im.sdk.im.conversation.ReadMarkSupport;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageOrigin;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.message.IControlMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.observer.ConversationObserver;
import nd.sdp.android.im.sdk.im.observer.IConversationObserver;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class AbstractConversation implements Conversation {

    private final Vector<IConversationObserver> observers = new Vector<IConversationObserver>();

    protected ObservableValue<ISDPMessage> messageStore = ObservableValue.create();

    final ConversationBean bean;
    protected ConversationExtManager extManager;

    @Override
    public int compareTo(Conversation another) {
        return compareOrder(another);
    }

    public AbstractConversation(@NonNull ConversationBean bean) {
        this.bean = bean;
        this.extManager = new ConversationExtManager(getConversationId());
    }

    /**
     * 添加消息
     *
     * @param pMessage 消息
     * @return 是否添加成功
     */
    @UiThread
    @Override
    public boolean addMessage(ISDPMessage pMessage) {
        boolean flag = true;
        if (pMessage == null) {
            flag = false;
        } else {
            SDPMessageImpl message = (SDPMessageImpl) pMessage;
            //1.补充消息
            prepareMessage(message);
            //2.子类处理
            if (!handleMessage(message)) {
                if (!message.isNeedFeedback()) {
                    sendMessageToServer(message);
                } else {
                    try {
                        doSend(message);
                    } catch (IMException e) {
                        e.printStackTrace();
                        message.setStatus(MessageStatus.SEND_FAIL);
                    }
                    //回调
                    MessageDispatcher.instance.onMessageSend(message, this);
                }
            }
        }

        return flag;
    }

    /**
     * 给消息补充数据
     *
     * @param message 消息
     */
    protected void prepareMessage(@NonNull SDPMessageImpl message) {
        message.setConversationId(getConversationId());
        message.setEntityGroupType(EntityGroupType.getType(bean.getEntityGroupType()));
        message.setSender(String.valueOf(CoreSession.getUid2()));

        if (message.getTime() > 0 && message.getMsgSeq() == 0) {
            message.setMsgSeq(MessageSeqGenerator.next());
        }
        message.setTime(ServerTimeManager.getInstance().getServerTime() << 32);
        message.setRead(true);
        message.setIsAck(true);

        long msgId = message.getMsgId();

        if (msgId == 0) {
            ISDPMessage lastMessage = messageStore.get();
            if (lastMessage == null) {
                Logger.d("chatLog", "empty database");
                msgId = 2000000;
            } else {
                Logger.d("chatLog", "last msgId =" + lastMessage.getMsgId());
                if ((lastMessage.getStatus() == MessageStatus.SEND_SUCCESS)
                        || (lastMessage.getStatus() == MessageStatus.RECEIVED)) {
                    msgId = (lastMessage.getMsgId() * 1000) + 1;
                } else {
                    msgId = lastMessage.getMsgId() + 1;
                }
            }

            if (message.isSaveDb()) {
                messageStore.set(message);
            }

            message.setMsgId(msgId);
        }

    }

    /**
     * 发送消息
     *
     * @param pMessage 消息
     * @throws IMException 异常
     */
    public void doSend(ISDPMessage pMessage) throws IMException {
        if (pMessage == null) {
            throw new IMException(9, "doSend fail:message is lost");
        }
        SDPMessageImpl message = (SDPMessageImpl) pMessage;
        message.setStatus(MessageStatus.SEND_SENDING);
        message.packMessage();

        SDPFileImpl uploadFile = message.getUploadFile();
        if (uploadFile != null && !NetworkUtils.isNetworkAvailable(CoreSession.getContext())) {
            message.setStatus(MessageStatus.SEND_FAIL);
            MessageDao.saveMessage(message);
        } else {
            MessageDao.saveMessage(message);
            if (uploadFile != null) {
                uploadFile.setMessage(message);

                if (message.isUploadSuccess()) {//上传成功
                    _IMManager.instance.getCoreOperator().sendMessage(message);
                } else {
                    uploadFile.upload();
                    UploadManager uploadManager = UploadManagerFactory.INSTANCE.getUploadManager(bean.getConversationId());
                    uploadManager.addUploadTask((BaseTransmitMessageImpl)message);
                }
            } else {
                _IMManager.instance.getCoreOperator().sendMessage(message);
            }
        }
    }

    @Override
    public void addObserver(ConversationObserver pConversationObserver) {
        if (pConversationObserver != null) {
            synchronized (observers) {
                observers.add(pConversationObserver);
            }
        }
    }

    @Override
    public void removeObserver(ConversationObserver pConversationObserver) {
        if (pConversationObserver != null && observers != null) {
            synchronized (observers) {
                observers.remove(pConversationObserver);
            }
        }
    }

    /**
     * 将会话的消息全部标记为已读，未读数清零
     *
     * @return 是否成功
     */

    @Override
    public boolean markAllMessagesRead() {

        boolean flag = true;
        if (bean.getConversationId() != null) {
            if (MessageDao.markConversationRead(bean.getConversationId())) {
                ConversationInfo info = getExtension(AtMeSupport.class);
                extManager.removeExt(info);

                //将最后一条消息设置为已读
                ISDPMessage lastMessage = messageStore.get();
                if (lastMessage != null) {
                    ((SDPMessageImpl) lastMessage).setRead(true);
                }

                if (bean.getUnreadCount() != 0) {
                    bean.setUnreadCount(0);
                    return ConversationPersister.save(this);
                }
                return true;
            }
            flag = false;
        }
        return flag;
    }

    /**
     * 删除消息
     */
    @Override
    public boolean removeMessage(ISDPMessage pMessage) {
        boolean flag = true;
        if (pMessage == null) {
            flag = true;
        } else {
            SDPMessageImpl message = (SDPMessageImpl) pMessage;
            cancelUpload(message);
            flag = MessageDao.deleteMessage(message);
            if (flag) {
                //删除cache中最新消息数据，该数据可能为删除消息
                messageStore.set(null);
                ISDPMessage latestMessage = getLastMessage();
                //数据库已空
                if (latestMessage == null) {
                    MessageDispatcher.instance.onMessageDeleted(null, pMessage.getConversationId());
                    clearConversation(pMessage.getConversationId());
                } else {
                    MessageDispatcher.instance.onMessageDeleted(message, null);
                    handleIncomingMessage(message);
                }
            }
        }

        return flag;
    }

    /**
     * 清空会话中的所有消息
     *
     * @return 是否成功
     */
    @Override
    public boolean hasUnread() {
        String conversationId = getConversationId();
        boolean flag = MessageDao.deleteConversationMessages(conversationId);
        if (flag) {
            MessageDispatcher.instance.onMessageDeleted(null, conversationId);
            clearConversation(conversationId);
            IMSDKInstanceHolder.INSTANCE.getConversationManager().triggerChangeList();

            if (bean.getConversationId() != null) {
                UploadManagerFactory.INSTANCE.getUploadManager(bean.getConversationId()).cancelAll();
            }
        }

        return flag;
    }

    /**
     * 获取指定消息之前的消息
     */
    @Override
    public List<ISDPMessage> getMessagesBefore(ISDPMessage message, int number) {
        return MessageDao.getMessagesBefore(getConversationId(), (SDPMessageImpl) message, number);
    }

    @Override
    public ISDPMessage getLastMessage() {
        ISDPMessage message;
        if (messageStore.get() == null) {
            message = MessageDao.getLatestMessage(getConversationId());
            setLastMessage2(message);
        } else {
            message = messageStore.get();
        }
        return message;
    }

    @Override
    public int getUnreadCount() {
        if (bean.getUnreadCount() < 0) {
            bean.setUnreadCount(MessageDao.getUnreadCount(bean.getConversationId()));
            ConversationPersister.save(this);
        }
        return bean.getUnreadCount();
    }

    public void onMessageReceived(ISDPMessage pMessage) {
        //收到的是撤回指令
        if (pMessage != null) {
            if (handleRecallControl(pMessage)) {
                return;
            }
            boolean messageCountChanged = false;
            boolean needResetCount = false;

            SDPMessageImpl message = (SDPMessageImpl) pMessage;
            onMessageSaved(message);
            if (message.isNeedShowInConversation()) {
                if (!message.isRead()) {
                    messageCountChanged = true;
                    String contentType = message.getContentType();
                    if (ContentType.BOX.getStringValue().equals(contentType)
                            && !TextUtils.isEmpty(message.getReplaceId())) {
                        //接收到未读的通知消息，且已经形成牵引关系
                        needResetCount = true;
                    } else {
                        bean.addUnreadCount(1);
                    }
                } else {
                    if (bean.getUnreadCount() > 0) {
                        nd.sdp.android.im.core.im.dbAction.actions.ReadMessageAction messageAction = new nd.sdp.android.im.core.im.dbAction.actions.ReadMessageAction(message);
                        DbActionExecutor.INSTANCE.addAction(message.getLocalMsgID(), messageAction);
                        messageCountChanged = true;
                        needResetCount = true;
                    }
                }
                if (updateLastMessage(message) || messageCountChanged) {
                    nd.sdp.android.im.core.im.dbAction.actions.UpdateConversationAction message4ConversationAction = new nd.sdp.android.im.core.im.dbAction.actions.UpdateConversationAction(this, needResetCount);
                    DbActionExecutor.INSTANCE.addAction(message.getLocalMsgID(), message4ConversationAction);
                    IMSDKInstanceHolder.INSTANCE.getConversationManager().addConversation(this);
                    IMSDKInstanceHolder.INSTANCE.getConversationManager().triggerChangeList();
                }
            }
            notifyMessageReceived(message);
        }

    }

    private void notifyMessageReceived(SDPMessageImpl message) {
        if (message != null && MessageOrigin.COMPLETE != message.getMessageOrigin()) {
            if (observers != null) {
                synchronized (observers) {
                    for (IConversationObserver observer : observers) {
                        observer.onMessageReceived(message);
                    }
                }
            }
        }
    }

    private boolean handleRecallControl(ISDPMessage pMessage) {
        if (pMessage instanceof ControlMessageImpl) {
            ControlType controlType = ((ControlMessageImpl) pMessage).getControlType();
            if (controlType == ControlType.RECALL_MESSAGE) {
                recallMessage(pMessage);
                return true;
            }
        }
        return false;
    }

    private void recallMessage(ISDPMessage pMessage) {
        try {
            JSONObject jsonObject = new JSONObject(pMessage.getRawMessage());
            long msgTime = jsonObject.optLong("msg_time");
            SDPMessageImpl message = MessageDao.getMessageByTime(bean.getConversationId(), msgTime);
            if (message != null) {
                message.setRecallFlag(RecallFlag.RECALL_RECEIVED.getValue());
                if (!message.isRead()) {
                    bean.addUnreadCount(-1);
                    nd.sdp.android.im.core.im.dbAction.actions.UpdateConversationAction message4ConversationAction = new nd.sdp.android.im.core.im.dbAction.actions.UpdateConversationAction(this, false);
                    DbActionExecutor.INSTANCE.addAction(pMessage.getLocalMsgID(), message4ConversationAction);
                    message.setRead(true);

                }

                nd.sdp.android.im.core.im.dbAction.actions.UpdateMessageAction actionDoneMessage = new nd.sdp.android.im.core.im.dbAction.actions.UpdateMessageAction(message);
                DbActionExecutor.INSTANCE.addAction(pMessage.getLocalMsgID(), actionDoneMessage);

                if (MessageUtil.isPictureOrVideo(message)) {
                    nd.sdp.android.im.core.im.dbAction.actions.DeleteMessageFileAction action1 = new nd.sdp.android.im.core.im.dbAction.actions.DeleteMessageFileAction(message);
                    DbActionExecutor.INSTANCE.addAction(pMessage.getLocalMsgID(), action1);
                }

                onMessageRecalled(message);
                updateAfterRecall(message);
                MessageDispatcher.instance.onMessageRecalled(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onMessageRecalled(SDPMessageImpl message) {
        Logger.d("ConversationImpl", "onMessageRecalled:" + message.getLocalMsgID() + "," + message.getRecallFlag());
        ISDPMessage messageCurrent = messageStore.get();
        if(message.equals(messageCurrent)){
            messageStore.set(message);
        }

        if (observers != null) {
            synchronized (observers) {
                for (IConversationObserver observer : observers) {
                    observer.onMessageRecalled(message);
                }
            }
        }
    }

    private void cancelUpload(SDPMessageImpl message) {
        if (message == null) {
            return;
        }
        String conversationId = bean.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        SDPFileImpl file = message.getUploadFile();
        if (file != null) {
            UploadManager manager = UploadManagerFactory.INSTANCE.getUploadManager(
                    conversationId);
            if(message instanceof BaseTransmitMessageImpl){
                manager.removeUploadTask((BaseTransmitMessageImpl)message);
            }
            manager.cancelUpload(file.getPath());

            //声明这个文件是由已发送、且在会话列表中失去引用的消息的文件产生的。
            manager.markFileUnreferenced(file.getPath());
        }
    }

    /**
     * 发送中的消息状态变化（发送、成功、失败）：更新最后一条消息并通知会话观察者
     */
    public void notifyMessageSend(SDPMessageImpl message) {
        if (updateLastMessage(message)) {
            ConversationPersister.save(this);
            IMSDKInstanceHolder.INSTANCE.getConversationManager().addConversation(this);
            IMSDKInstanceHolder.INSTANCE.getConversationManager().triggerChangeList();
        }
        onMessageSent(message);
        synchronized (observers) {
            for (IConversationObserver observer : observers) {
                observer.onMessageSend(message);
            }
        }
    }

    /**
     * 子类在消息发送状态变化后的处理
     */
    protected void onMessageSent(SDPMessageImpl message) {
    }

    public void onMessageAdded(SDPMessageImpl message) {
        if (message != null && !(message instanceof SyncMessageImpl)) {
            if (updateLastMessage(message)) {
                ConversationPersister.save(this);
                IMSDKInstanceHolder.INSTANCE.getConversationManager().addConversation(this);
                IMSDKInstanceHolder.INSTANCE.getConversationManager().triggerChangeList();

            }

            if (observers != null) {
                synchronized (observers) {
                    for (IConversationObserver observer : observers) {
                        observer.onMessageAdded(message);
                    }
                }
            }
        }
    }

    private boolean updateLastMessage(SDPMessageImpl message) {
        if (message != null && message.isNeedShowInConversation()) {
            boolean updated = false;

            SDPMessageImpl lastMessage = (SDPMessageImpl) getLastMessage();
            String id = message.getLocalMsgID();
            if (lastMessage == null) {
                updated = true;
                setLastMessage2(message);
            } else if (id.equals(lastMessage.getLocalMsgID())) {
                updated = true;
                setLastMessage2(message);
            } else if (message.getTime() > lastMessage.getTime()) {
                updated = true;
                setLastMessage2(message);
            }
            return updated;
        }

        return false;
    }
    /**
     * 只更新conversation的lastMessage
     */
    public void setLastMessage2(ISDPMessage pMessage) {
        messageStore.set(pMessage);
        if (pMessage != null) {
            bean.setLastTime(pMessage.getTime());
            bean.setLastMsgId(pMessage.getLocalMsgID());
        }
    }

    private void handleIncomingMessage(ISDPMessage message) {
        boolean lastMessageChange = false;
        if (bean.getUnreadCount() > 0 && !message.isRead()) {
            bean.addUnreadCount(-1);
            lastMessageChange = true;
        }
        ISDPMessage lastMessage = messageStore.get();
        if (message.getTime() > lastMessage.getTime()) {
            bean.setLastTime(lastMessage.getTime());
            bean.setLastMsgId(lastMessage.getLocalMsgID());
            IMSDKInstanceHolder.INSTANCE.getConversationManager().triggerChangeList();
            lastMessageChange = true;
        }

        if (lastMessageChange) {
            ConversationPersister.save(this);
        }
        notifyObserversMessage(message, null);
    }

    private void notifyObserversMessage(ISDPMessage message, String conversationId) {
        if (observers != null) {
            synchronized (observers) {
                for (IConversationObserver observer : observers) {
                    observer.onMessageDeleted(message, conversationId);
                }
            }
        }
    }

    private void clearConversation(String conversationId) {
        //数据库已空
        bean.setUnreadCount(0);
        messageStore.set(null);
        bean.setLastMsgId("");
        ConversationInfo draftExt = extManager.getExtByKey("DRAFT");
        if (draftExt != null && draftExt.isEnabled()) {
            bean.setLastTime(((ConversationExt_Draft) draftExt).getDraftTime());
            ConversationPersister.save(this);
        } else {
            bean.setLastTime(0L);
        }
        //清空@数据
        ConversationInfo info = extManager.getExtByKey("AT");
        if (info != null) {
            extManager.removeExt(info);
        }
        ConversationDao.deleteConversation(null, conversationId, true);

        notifyObserversMessage(null, conversationId);
        ConversationPersister.save(this);
    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    private void sendMessageToServer(SDPMessageImpl message) {
        if (!TextUtils.isEmpty(bean.getConversationId())) {
            message.packMessage();

            //抖动消息直接标记为发送成功并入库
            if ((message instanceof IControlMessage)) {
                IControlMessage controlMessage = (IControlMessage) message;
                if (controlMessage.getControlType() == ControlType.SHAKING) {
                    message.setStatus(MessageStatus.SEND_SUCCESS);
                    MessageDao.saveMessage(message);
                    this.onMessageAdded(message);
                }
            }
            if (NetworkUtils.isNetworkAvailable(CoreSession.getContext())) {
                _IMManager.instance.getCoreOperator().sendMessage(message);
            }
        }
    }


    @Override
    public int getMessageCount() {
        return bean.getEntityGroupType();
    }

    public void setTargetId(String targetId) {
        bean.setEntityGroupId(targetId);
    }

    @Override
    public String getContactId() {
        return bean.getContactId();
    }

    @Override
    public long getLastTime() {
        return bean.getLastTime();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AbstractConversation)) {
            return false;
        }

        AbstractConversation other = (AbstractConversation) o;
        return this.bean.equals(other.getBean());
    }

    @Override
    public int hashCode() {
        return this.bean == null ? super.hashCode()
                : this.bean.hashCode() * 13;
    }

    public void refreshUnreadCount() {
        if (bean.getConversationId() != null) {
            bean.setUnreadCount(MessageDao.getUnreadCount(bean.getConversationId()));
            ConversationPersister.save(this);
        }
    }

    public int compareOrder(@NonNull Conversation another) {
        ConversationExt_Up myUp = (ConversationExt_Up) extManager.getExt(ReadMarkSupport.class);
        ConversationExt_Up anotherUp = (ConversationExt_Up) another.getExtension(ReadMarkSupport.class);
        long myUpLevel = 0;
        long anotherUpLevel = 0;
        if (myUp != null) {
            myUpLevel = myUp.getUpTime();
        }
        if (anotherUp != null) {
            anotherUpLevel = anotherUp.getUpTime();
        }
        if (myUpLevel < anotherUpLevel) {
            return 1;
        }
        if (myUpLevel > anotherUpLevel) {
            return -1;
        }
        ConversationExt_Draft myDraft = (ConversationExt_Draft) extManager.getExt(NamedConversationInfo.class);
        ConversationExt_Draft anotherDraft = (ConversationExt_Draft) another.getExtension(NamedConversationInfo.class);
        long myTime = bean.getLastTime();
        if (myDraft != null) {
            myTime = Math.max(myDraft.getDraftTime(), bean.getLastTime());
        }
        long anotherTime = another.getLastTime();
        if (anotherDraft != null) {
            anotherTime = Math.max(anotherDraft.getDraftTime(), another.getLastTime());
        }
        return myTime < anotherTime ? 1 : (myTime == anotherTime ? 0 : -1);
    }

    public void resetDraftState() {
        extManager.clear();
        hasUnread();
    }

    @Override
    public boolean updateMessage(ISDPMessage message) {
        Logger.d("ConversationImpl", "onMessageRecalled:" + message.getLocalMsgID() + "," + message.getRecallFlag());
        message.setRecallFlag(RecallFlag.RECALLING.getValue());
        _IMManager.instance.getCoreOperator().recallMessage((IMessage) message);
        return false;
    }

    /**
     * 通过消息的关键词进行查询
     *
     * @param key       关键字
     * @param startTime 查询起始时间
     * @param endTime   查询末尾时间
     * @throws DaoException Dao异常
     */
    @Override
    public List<ISDPMessage> queryMessages(String key, long offsetTimestamp, int limitNum, String startTime, String endTime) throws DaoException {
        String conversationId = this.bean.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        SearchHistoryMsgResult findMessageResult = HistoryMessageApi.search(conversationId, key, startTime, endTime, offsetTimestamp, limitNum);
        if (findMessageResult == null) {
            return null;
        }
        List<HistoryMsg> histMessageList = findMessageResult.getMsgs();
        if (histMessageList == null || histMessageList.isEmpty()) {
            return null;
        }
        List<ISDPMessage> resultMessageList = new ArrayList<ISDPMessage>();
        for (HistoryMsg message : histMessageList) {
            String rawMsg = message.getContent();
            int msgId = GroupIdParser.parseInt(message.getMsgId());
            long msgTime = GroupIdParser.parseLong(message.getMsgTime());
            String sender = message.getSender();
            SDPMessageImpl sdpMessage = MessageFactory.createMessage(rawMsg, sender, msgId, msgTime, 0, this.bean.getConversationId(), false, this.bean.getEntityGroupType());
            if (sdpMessage != null) {
                resultMessageList.add(sdpMessage);
            }
        }
        return resultMessageList;
    }

    @Nullable
    @Override
    public <T extends ConversationInfo> T getExtension(@NonNull Class<T> clazz) {
        return (T) extManager.getExt(clazz);
    }

    @Override
    public boolean updateExtension(@NonNull ConversationInfo extra) {
        return extManager.addExt(extra);
    }

    @Override
    public void setLastMessage(ISDPMessage pMessage) {
        if (pMessage != null) {
            MessageDao.saveMessage((SDPMessageImpl) pMessage);
        }
    }

    @Override
    public Observable<ISDPMessage> observeLastMessage() {

        return Observable.create(new Observable.OnSubscribe<ISDPMessage>() {
            @Override
            public void call(Subscriber<? super ISDPMessage> subscriber) {
                ISDPMessage latestMessage = getLastMessage();
                subscriber.onNext(latestMessage);
                subscriber.onCompleted();
            }
        }).mergeWith(messageStore.observe());
    }

    @Override
    public String toString() {
        return "ConversationImpl:" + "conversationId=" + getConversationId() + ",contactId=" + getContactId() +
                ",entityGroup=" + getMessageCount();
    }

    public ConversationBean getBean() {
        return bean;
    }

    public void loadExts() {
        List<ConversationExtEntity> exts = ConversationExtDao.getExts(getConversationId());
        if (!CollectionUtils.isEmpty(exts)) {
            for (ConversationExtEntity ext : exts) {
                applyExt(ext);
            }
        }
    }

    public void applyExt(ConversationExtEntity ext) {
        if (ext != null && ext.getConversationId() != null && (ext.getConversationId().equals(bean.getConversationId())
                || ext.getConversationId().equals(bean.getEntityGroupId()))) {
            ConversationInfo info = null;
            Class<? extends ConversationInfo> clazz = ConversationExtFactory.INSTANCE.createConversationExtByKey(ext.getKey());
            if (clazz != null) {
                try {
                    info = (ConversationInfo) ClientResourceUtils.stringToObj(ext.getData(), clazz);
                    ((BaseConversationExt)info).setConversationId(ext.getConversationId());
                    this.extManager.putExt(info);
                } catch (ResourceException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static AbstractConversation updateExtension(ConversationBean bean) {
        if (bean == null) {
            return null;
        }
        AbstractConversation conversation;
        if (bean.getEntityGroupType() == EntityGroupType.P2P.getValue()) {
            conversation = new P2PConversation(bean);
        } else {
            conversation = new GroupConversation(bean);
        }

        return conversation;
    }

    @Override
    public <T extends ConversationInfo> Observable<Pair<T, Boolean>> observeExtension(Class<T> tclass) {
        return extManager.observeExt(tclass);
    }

    @Override
    public Observable<Integer> observeUnreadCount() {
        return bean.observeUnreadCount();
    }

    /**
     * 查看远程历史消息
     */
    @Override
    public Observable<MessageBatch> loadMessageBatch(final long msgId, final int count) {

        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                final String conversationId = bean.getConversationId();
                if (TextUtils.isEmpty(conversationId)) {
                    subscriber.onCompleted();
                    return;
                }
                Logger.d("getHistoryMessages", "getHistoryMessages:" + msgId);
                _IMManager.instance.getCoreOperator().getHistoryMessages(conversationId, msgId, count);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Void, Observable<MessageBatch>>() {
            @Override
            public Observable<MessageBatch> call(Void mMessageBatch) {
                return GetHistoryMessagePublishSubject.INSTANCE.getQueryObservable();
            }
        }).filter(new Func1<MessageBatch, Boolean>() {
            @Override
            public Boolean call(MessageBatch result) {
                boolean valid = result != null && getConversationId().equals(result.conversationId);
                if (!valid) {
                    Logger.d("getHistoryMessages", "inValid result:" + (result == null ? null : result.conversationId) + ",current:" + getConversationId());
                }
                return valid;
            }
        }).take(1);

    }

    /**
     * 处理消息
     *
     * @return 是否已由子类处理，已处理则不再走默认发送流程
     */
    protected abstract boolean handleMessage(SDPMessageImpl message);

    /**
     * 消息入库后回调
     */
    protected abstract void onMessageSaved(SDPMessageImpl message);

    protected abstract void updateAfterRecall(SDPMessageImpl message);
}
