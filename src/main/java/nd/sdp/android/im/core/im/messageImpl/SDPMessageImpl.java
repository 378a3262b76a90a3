/*
 * Represents one chat message and maps it to the "messages" table through the ORM annotations and
 * the hand-written schema strings; stored columns sit beside transient, in-memory flags. A message
 * body is kept as parser-encoded text in rawMessage: packMessage encodes it with the parser that
 * MessageParserFactory returns for contentType, and unpackMessage decodes it into a new, typed
 * message and copies the stored fields across. Rows come back through parseFromCursor or
 * parseFromString, which fill a bare instance and then call unpackMessage; that call also
 * re-checks messages left in SEND_SENDING. Extension values live as JSON text in mExtValues, which
 * can be saved, with a per-object map that is never saved as a fallback. getSendContent frames the
 * body behind Content-Type and optional Content-At header lines.
 */
package nd.sdp.android.im.core.im.messageImpl;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.sdp.core.IMTransportOperationType;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.core.im.dbutil.MsgSeqUtil;
import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.imCore.messageParser.IMessageParser;
import nd.sdp.android.im.core.im.imCore.messageParser.MessageParserFactory;
import nd.sdp.android.im.core.language.LanguageEntry;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.fileTransmit.IUploadMessage;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageOrigin;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 消息对象
 */
@Table(name = SDPMessageImpl.TABLE_NAME, execAfterTableCreated = SDPMessageImpl.INDEX_SQL, createTable = SDPMessageImpl.CREATE_TABLE_SQL)
public class SDPMessageImpl implements IMessage, ISDPMessage {

    /**
     * Ends each header line in getSendContent; one extra separator after the headers marks where
     * the raw body starts.
     */
    protected static final String LINE_SEPARATOR = "\r\n";

    public static final String TABLE_NAME = "messages";
    public static final String KEY_UPLOAD = "upload";
    /**
     * Two statements joined by a semicolon, with four %s placeholders for index and table names.
     * The unique index allows at most one row per (conversationId, msgid) pair, and the second
     * index is keyed on conversation, time and read flag.
     */
    public static final String INDEX_SQL = "CREATE UNIQUE INDEX unique_index_%s ON %s (conversationId,msgid);create index index_%s on %s (conversationId,time,isRead)";

    protected static final int SEND_OFFLINE = 0;// 离线发送
    protected static final int SEND_ONLINE_ONLY = 1;// 只有在线消息时发送

    /**
     * Header prefixes written by getSendContent, each followed by its value and LINE_SEPARATOR.
     */
    protected final static String CONTENT_TYPE = "Content-Type:";
    protected final static String CONTENT_AT = "Content-At:";

    public static final String COLUMN_LOCAL_MSG_ID = "localMsgId";
    public static final String COLUMN_RECALL_FLAG = "recall_flag";
    public static final String COLUMN_EXT2 = "ext2";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_MSG_ID = "msgId";
    public static final String COLUMN_RAW_MESSAGE = "rawMessage";
    public static final String COLUMN_INBOX_MSG_ID = "inBoxMsgId";
    public static final String COLUMN_ENTITY_GROUP_TYPE = "entityGroupType";
    public static final String COLUMN_CONTENT_TYPE = "contentType";
    public static final String COLUMN_CONTENT_ENCODING = "contentEncoding";
    public static final String COLUMN_EXT_VALUE = "ext_values";
    public static final String COLUMN_IS_FORWARD = "isForwardMsg";
    public static final String COLUMN_IS_RESEND = "isResend";
    public static final String COLUMN_CONVERSATION_ID = "conversationId";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_SEARCH_TEXT = "searchText";
    public static final String COLUMN_SEQ = "wseq";
    public static final String COLUMN_EXT1 = "ext1";
    public static final String COLUMN_REPLACE_ID = "replaceId";
    public static final String COLUMN_HEADER = "header";
    public static final String COLUMN_LOCAL_PATH = "localPath";
    public static final String COLUMN_IS_READ = "isRead";
    public static final String COLUMN_SENDER = "sender";
    public static final String COLUMN_IS_ACK = "isAck";
    public static final String COLUMN_MSG_SEQ = "msgSeq";

    /**
     * localMsgId is the primary key, and msgId and contentType must be non-null. getSqlArguments
     * returns values in its own order, not the column order here, so a statement that binds them
     * must list its columns in that order.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( \""
            + COLUMN_LOCAL_MSG_ID + "\"  varchar(60) PRIMARY KEY not null,\""
            + COLUMN_RECALL_FLAG + "\"  INTEGER,\""
            + COLUMN_EXT2 + "\"  TEXT,\""
            + COLUMN_TIME + "\"  INTEGER,\""
            + COLUMN_MSG_ID + "\"  INTEGER NOT NULL,\""
            + COLUMN_RAW_MESSAGE + "\"  TEXT,\""
            + COLUMN_INBOX_MSG_ID + "\"  INTEGER,\""
            + COLUMN_ENTITY_GROUP_TYPE + "\"  INTEGER,\""
            + COLUMN_CONTENT_TYPE + "\"  varchar(20) not null,\""
            + COLUMN_CONTENT_ENCODING + "\"  varchar(20),\""
            + COLUMN_EXT_VALUE + "\"  TEXT,\""
            + COLUMN_IS_FORWARD + "\"  INTEGER,\""
            + COLUMN_IS_RESEND + "\"  INTEGER,\""
            + COLUMN_CONVERSATION_ID + "\"  varchar(20),\""
            + COLUMN_STATUS + "\"  INTEGER,\""
            + COLUMN_SEARCH_TEXT + "\"  TEXT,\""
            + COLUMN_SEQ + "\"  INTEGER,\""
            + COLUMN_EXT1 + "\"  TEXT,\""
            + COLUMN_REPLACE_ID + "\"  TEXT,\""
            + COLUMN_HEADER + "\"  TEXT,\""
            + COLUMN_LOCAL_PATH + "\"  varchar(200),\""
            + COLUMN_IS_READ + "\"  INTEGER,\""
            + COLUMN_SENDER + "\"  varchar(20),\""
            + COLUMN_IS_ACK + "\"  INTEGER,\""
            + COLUMN_MSG_SEQ + "\"  BIGINT" + " )";

    /**
     * Key used to pick the parser in packMessage and unpackMessage; unpackMessage replaces an
     * empty value with the RICH type before the lookup.
     */
    @Column(column = COLUMN_CONTENT_TYPE)
    protected String contentType; // 消息类型

    /**
     * Not persisted; only read back through isSaveDb() and defaults to true.
     */
    @Transient
    protected boolean isSaveDb = true;
    /**
     * Extension values added with saveToDb false; they are lost with the object, and getExtraValue
     * reads them only when the saved JSON gives an empty result.
     */
    @Transient
    protected HashMap<String, String> mCachedExtraValue = new HashMap<>();

    @Transient
    private boolean isDeleted = false;

    // 标识需不需要在消息返回元数据的时候加入细粒度的字段说明
    @Transient
    protected boolean isNeedFeedback = true;

    // 标识需不需要在会话里面显示，这是由服务器决定的，由服务器通过消息告知客户端
    @Transient
    protected boolean isNeedShowInConversation = true;

    /**
     * Server message id, 0 until set. equals matches two messages on it only when both are in a
     * server-confirmed status.
     */
    @Column(column = COLUMN_MSG_ID)
    @NotNull
    private long mMsgId;

    @Column(column = COLUMN_TIME)
    protected long time; // 发送时间

    /**
     * Returned by getSeq; copied by unpackMessage and read from the wseq column.
     */
    @Column(column = COLUMN_SEQ)
    private int mWseq;

    /**
     * Copied across by unpackMessage and read back in parseFromCursor; defaults to 0.
     */
    @Column(column = COLUMN_INBOX_MSG_ID)
    private long mInBoxMsgId = 0;

    /**
     * isNeedNotify is false only when this is COMPLETE, so the ONLINE default means notify.
     */
    @Transient
    // 标识消息为在线消息
    private MessageOrigin mMessageOrigin = MessageOrigin.ONLINE;

    /**
     * 标识消息是否需要回执
     */
    @Transient
    private boolean mIsNeedAck = true;

    /**
     * Stored as 0/1; isAck compares with 1, so any other stored value reads as false.
     */
    @Column(column = COLUMN_IS_ACK)
    private int mIsAck;

    /**
     * 标识消息是否已读
     */
    @Column(column = COLUMN_IS_READ)
    protected int isRead;

    /**
     * 本地消息id
     */
    @Column(column = COLUMN_LOCAL_MSG_ID)
    @Id
    @NoAutoIncrement
    @NotNull
    private String mLocalMsgId = new StringBuffer().append(System.currentTimeMillis()).append("-").append(UUID.randomUUID())
            .toString();

    /**
     * Stored as given; setMessageEncoding and parseFromString write it directly.
     */
    @Column(column = COLUMN_CONTENT_ENCODING)
    protected String mContentEncoding; // 消息压缩格式

    /**
     * 扩展内容 ext2
     */
    @Column(column = COLUMN_EXT2)
    String ext2;

    /**
     * 标记扩展内容 ext1
     */
    @Column(column = COLUMN_EXT1)
    String ext1;

    /**
     * JSON object text. Null or empty means no saved extras; every add or remove parses it,
     * changes it, and writes the whole string back.
     */
    @Column(column = COLUMN_EXT_VALUE)
    protected String mExtValues;

    /**
     * 提供给全文搜索的字段
     */
    @Column(column = COLUMN_SEARCH_TEXT)
    String searchText;

    /**
     * 标识是否离线消息
     */
    @Transient
    private boolean mIsListen = false;

    /**
     * 标识消息是重发消息.
     * 通过DB保存到数据库。
     */
    @Column(column = COLUMN_IS_RESEND)
    private int mIsResend = 0;

    /**
     * 标识消息的替换信息
     *
     */
    @Column(column = COLUMN_REPLACE_ID)
    protected String replaceId = "";

    /**
     * 标记消息的撤回状态
     */
    @Column(column = COLUMN_RECALL_FLAG)
    private int mRecallFlag = 0;

    /**
     * 消息发送类型
     */
    @Transient
    protected int qosFlag = 0;

    /**
     * Not persisted and not copied by unpackMessage, so an unpacked message starts at 0.
     */
    @Transient
    private int mPlatformType = 0;

    /**
     * Stored int form of EntityGroupType. unpackMessage decodes only P2P and GROUP, and
     * setEntityGroupType never moves a value away from CNF.
     */
    @Column(column = COLUMN_ENTITY_GROUP_TYPE)
    protected int mEntityGroupType; // 消息类型 CNF, 单聊,组聊

    /**
     * Not persisted; every new instance starts as SendNormalMessage.
     */
    @Transient
    private IMTransportOperationType mTransportType = IMTransportOperationType.SendNormalMessage;

    /**
     * One-way flag: setIsSearch only turns it on.
     */
    @Transient
    private boolean mIsSearch = false;

    /**
     * 是否@了自己
     */
    @Transient
    private boolean mIsAtMe = false;

    /**
     * 是否需要在没有conversationId时加入记录表
     */
    @Transient
    protected boolean isNeedCacheOnEmptyConversationId = true;

    /**
     * 消息发送状态
     */
    @Column(column = COLUMN_STATUS)
    protected int messageStatus;

    /**
     * 消息头
     */
    @Column(column = COLUMN_HEADER)
    private String mHeaderString;

    /**
     * Parser-encoded body. An empty value makes unpackMessage return null, and toString and
     * getSendContent call packMessage to fill it.
     */
    @Column(column = COLUMN_RAW_MESSAGE)
    protected String rawMessage; // 消息字符串

    /**
     * Parsed form of mHeaderString; set both through setHeader so getHeader sees the same headers
     * that are stored.
     */
    @Transient
    protected Map<String, String> mHeaderMap;

    /**
     * An empty value skips the SEND_SENDING re-check in setMessageStatus.
     */
    @Column(column = COLUMN_CONVERSATION_ID)
    protected String mConversationId;

    /**
     * isFromSelf compares this with the current session uid.
     */
    @Column(column = COLUMN_SENDER)
    protected String sender;

    /**
     * setFilePath keeps this and the upload file's path together; toString may report a transmit
     * file's absolute path instead.
     */
    @Column(column = COLUMN_LOCAL_PATH)
    protected String localPath;

    /**
     * Not persisted; joined with commas into the Content-At header line.
     */
    @Transient
    private String[] mAtUidList;

    /**
     * Filled lazily by getMsgSeq when 0. It is not read by parseFromCursor, not listed in
     * getSqlArguments and not copied by unpackMessage.
     */
    @Column(column = COLUMN_MSG_SEQ)
    private long mMsgSeq;

    /**
     * The field initializer gives each new instance its own localMsgId, made from the current
     * milliseconds, a dash and a random UUID.
     */
    public SDPMessageImpl() {
    }

    @Override
    public String getContentEncoding() {
        return mContentEncoding;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public int getSeq() {
        return mWseq;
    }

    @Override
    public long getInboxMsgId() {
        return mInBoxMsgId;
    }

    @Override
    public int getResend() {
        return mIsResend;
    }

    /**
     * Saves on the calling thread, unlike updateToDB, which saves on the io scheduler.
     */
    @Override
    public void setResendAndSave(int nResend) {
        mIsResend = nResend;
        MessageDao.save(this);
    }

    @Override
    public int getQosFlag() {
        return qosFlag;
    }

    @Override
    public String getLocalMsgID() {
        return mLocalMsgId;
    }

    @Override
    public void setAtUids(String[] atUids) {
        this.mAtUidList = atUids;

    }

    @Override
    public String[] getAtUids() {
        return mAtUidList;
    }

    /**
     * Builds a fresh entry through its no-arg constructor and uses the entry's own key to look up
     * the parsed headers. Returns null when the class is null, no headers were set, the value is
     * missing or empty, or the entry cannot be created. Example: a header map holding only the
     * entry's key with a non-empty value returns that entry with setValue applied.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends LanguageEntry> T getHeader(Class<T> entryClass) {
        if (entryClass == null) {
            return null;
        }

        try {
            T instance = entryClass.newInstance();
            if (mHeaderMap != null) {
                String value = mHeaderMap.get(instance.getKey());
                if (!TextUtils.isEmpty(value)) {
                    instance.setValue(value);
                    return instance;
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setConversationId(String conversationId) {
        this.mConversationId = conversationId;
    }

    @Override
    public long getMsgId() {
        return mMsgId;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @NonNull
    @Override
    public MessageStatus getStatus() {
        // Maps the stored int through MessageStatus.getType; the method is marked @NonNull.
        return MessageStatus.getType(messageStatus);
    }

    /**
     * A null status is only logged and the stored status is kept. SEND_FAIL also sets the resend
     * flag to 1, which this method never clears. Nothing is saved here.
     */
    @Override
    public void setStatus(MessageStatus ms) {
        if (ms == null) {
            Logger.e("chatLog", "input status is null：" + getDebugString() + "," + CoreSession.getUidText());
        } else {
            messageStatus = ms.getValue();
            if (messageStatus == MessageStatus.SEND_FAIL.getValue()) {
                //发送失败的消息设置为需要重发
                mIsResend = 1;
            }
        }
    }

    @Override
    public String getRawMessage() {
        return rawMessage;
    }

    @Override
    public boolean isNeedFeedback() {
        return isNeedFeedback;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    @Override
    public boolean isRead() {
        return isRead == 1;
    }

    /**
     * Stored as 1 or 0 so isRead() can compare with 1.
     */
    public void setRead(boolean status) {
        if (status) {
            this.isRead = 1;
        } else {
            this.isRead = 0;
        }
    }

    /**
     * 获取是否需要存储到数据库
     *
     * @return true 存储到数据库  false 不存数据库
     */
    public boolean isSaveDb() {
        return isSaveDb;
    }

    /**
     * An empty key or value is dropped silently. With saveToDb the value is merged into mExtValues
     * and saved in the background, but only when the JSON merge succeeded. Otherwise it goes into
     * the unsaved cache, where a later put replaces the earlier value.
     */
    @Override
    public void addExtValue(@NonNull String key, @NonNull String value, boolean saveToDb) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        if (saveToDb) {
            if (addToExtraValueMap(key, value)) {
                updateToDB();
            }
        } else {
            mCachedExtraValue.remove(key);
            mCachedExtraValue.put(key, value);
        }
    }

    //根据key，将其加入到消息的扩展参数
    protected boolean addToExtraValueMap(String key, String value) {
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(mExtValues)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(mExtValues);
            }
            if (jsonObject.has(key)) {
                Logger.w("SDPMessageImpl", "key has already exist which value is:" + jsonObject.get(key));
                jsonObject.remove(key);
            }
            jsonObject.put(key, value);
            mExtValues = jsonObject.toString();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    //将当前消息做存储
    private void updateToDB() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                MessageDao.save(SDPMessageImpl.this);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * With saveToDb the key is removed only from the JSON, and nothing is saved when mExtValues is
     * empty. The cached map is left alone, so getExtraValue can still return a cached value for
     * the key.
     */
    @Override
    public void removeExtraValue(@NonNull String key, boolean saveToDb) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (saveToDb) {
            if (!TextUtils.isEmpty(mExtValues)) {
                try {
                    JSONObject jsonObject = new JSONObject(mExtValues);
                    jsonObject.remove(key);
                    mExtValues = jsonObject.toString();
                    updateToDB();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mCachedExtraValue.remove(key);
        }
    }

    /**
     * optString gives "" for a missing key, and an empty result falls back to the cache. The
     * method therefore returns null when neither source has a value, and a non-empty JSON value
     * always wins over a cached one.
     */
    @Override
    public String getExtraValue(String key) {
        String result = "";
        if (!TextUtils.isEmpty(mExtValues)) {
            try {
                JSONObject jsonObject = new JSONObject(mExtValues);
                result = jsonObject.optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(result) ? mCachedExtraValue.get(key) : result;
    }

    /**
     * Two messages are equal when their localMsgIds match. They are also equal when they share a
     * conversation and msgId and both statuses are RECEIVED or SEND_SUCCESS. Example: two received
     * copies of msgId 42 in the same conversation with different local ids compare equal, but a
     * SEND_SENDING copy does not.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o == null || !(o instanceof SDPMessageImpl)) {
            return ret;
        }

        SDPMessageImpl newMsg = (SDPMessageImpl) o;
        if (((SDPMessageImpl) o).mLocalMsgId == null) {
            return ret;
        }

        if (newMsg.mLocalMsgId.equals(mLocalMsgId)) {
            ret = true;
        } else if (newMsg.getConversationId() != null && newMsg.getConversationId().equals(mConversationId)) {
            if (newMsg.mMsgId == mMsgId) {
                if (isMsgIdFromServer(this) && isMsgIdFromServer(newMsg)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Only these two statuses are counted as carrying a server-assigned msgId.
     */
    private boolean isMsgIdFromServer(SDPMessageImpl msg) {
        return msg.getStatus() == MessageStatus.RECEIVED || msg.getStatus() == MessageStatus.SEND_SUCCESS;
    }

    /**
     * localMsgId is set by the field initializer and by reset, so the first branch is the usual
     * one. parseFromCursor can store a null from the row, which leads to the msgId or identity
     * fallback.
     */
    @Override
    public int hashCode() {
        if (mLocalMsgId != null) {
            return mLocalMsgId.hashCode();
        } else if (mMsgId > 0) {
            return (int) mMsgId;
        } else {
            return super.hashCode();
        }
    }

    //将消息对象结构还原为String
    public void packMessage() {
        IMessageParser msp = MessageParserFactory.instance
                .getParser(contentType);
        if (msp != null) {
            rawMessage = msp.encode(this);
        }
    }

    //将String还原对象结构
    public SDPMessageImpl unpackMessage() {
        EntityGroupType type = EntityGroupType
                .getType(mEntityGroupType);

        if (type == null || TextUtils.isEmpty(rawMessage)) {
            return null;
        }

        SDPMessageImpl m = null;

        switch (type) {
            case P2P:
            case GROUP: {
                // Also writes the RICH default into this instance, not only into the result.
                if (TextUtils.isEmpty(contentType)) {
                    contentType = ContentType.RICH.getStringValue();
                }

                IMessageParser msp = MessageParserFactory.instance
                        .getParser(contentType);
                if (msp != null) {
                    m = msp.decode(rawMessage);
                    if (m == null) {
                        return null;
                    }
                } else {
                    // A content type with no registered parser still yields a message, as a
                    // CustomMessageImpl holding the raw text and its content type.
                    m = new CustomMessageImpl();
                    m.contentType = contentType;
                }
                // Extensions are copied before the setters below, because setFilePath and the
                // picture check can depend on subclass state that setters rely on.
                m.mExtValues = mExtValues;

                m.setRawMessage(rawMessage);
                m.setSender(sender);
                m.setConversationId(mConversationId);
                m.setTime(time);
                // Goes through the setter, so a CNF value that the decoder already set on m is
                // kept.
                m.setEntityGroupType(type);
                m.setRead(isRead == 1 ? true : false);
                // setStatus sets the resend flag to 1 for SEND_FAIL. Copying mIsResend afterwards
                // restores the stored flag, so this order lets the row's value win.
                m.setStatus(getStatus());
                m.mWseq = mWseq;
                m.mInBoxMsgId = mInBoxMsgId;
                m.mMsgId = mMsgId;
                m.mLocalMsgId = mLocalMsgId;
                m.mExtValues = mExtValues;
                m.mIsNeedAck = mIsNeedAck;
                m.mIsAck = mIsAck;
                m.mRecallFlag = mRecallFlag;
                m.mIsResend = mIsResend;
                // Runs after decode so a subclass upload file, if any, gets the stored path.
                m.setFilePath(localPath);
                m.setHeader(mHeaderString);
                // Reads the extras of this instance, including its cached map, not those of m.
                if (m instanceof PictureMessageImpl && !TextUtils.isEmpty(getExtraValue("compress"))) {
                    ((PictureMessageImpl) m).getOriPicture().setNeedCompress();
                }
                // Uses this instance's status, which the row gave, and may rewrite and save m.
                setMessageStatus(m);
                break;
            }
            default:
                Logger.e("chatLog", "unknown entity group type:" + mEntityGroupType);
                break;
        }
        return m;
    }

    /**
     * 对状态为SEND_SENDING的消息：若文件仍在上传或消息仍在发送中则保持发送中，
     * 否则置为发送失败并保存。
     *
     * @param msg 还原后的消息
     */
    private void setMessageStatus(SDPMessageImpl msg) {

        if (msg == null || getStatus() != MessageStatus.SEND_SENDING) {
            return;
        }
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }


        SDPFileImpl file = msg.getUploadFile();
        boolean result = false;
        UploadManager uploadManager = UploadManagerFactory.INSTANCE.getUploadManager(mConversationId);
        if (file != null && uploadManager.isUploading(file.getPath())) {
            result = true;
            // The cast needs the decoded subclass to implement IUploadMessage; getUploadFile here
            // returns null, so this branch only runs where an override returns a file.
            uploadManager.submitMessage((IUploadMessage) msg);
        }

        if (!result) {
            result = _IMManager.instance.getCoreOperator().isSending(this);
        }

        if (!result) {
            msg.setStatus(MessageStatus.SEND_FAIL);
            MessageDao.save(msg);
        }
    }

    /**
     * Orders by time and then by msgId, and returns 0 only when both are equal. A null argument
     * and every "less" case return -1. Example: both times 100, msgIds 5 and 7 gives -1.
     */
    @Override
    public int compareTo(ISDPMessage another) {
        if (another != null) {
            if (time > another.getTime()) {
                return 1;
            } else if (time == another.getTime()) {
                if (mMsgId > another.getMsgId()) {
                    return 1;
                } else if (mMsgId == another.getMsgId()) {
                    return 0;
                }

            }

        }
        return -1;
    }

    /**
     * Returns null here, so setFilePath only updates localPath and setMessageStatus skips the
     * upload check.
     */
    public SDPFileImpl getUploadFile() {
        return null;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Package-private; unpackMessage calls it after decoding to restore the saved path.
     */
    void setFilePath(String filePath) {
        SDPFileImpl uploadFile = getUploadFile();
        if (uploadFile != null) {
            uploadFile.setPath(filePath);
        }
        localPath = filePath;
    }

    public void setFile(SDPFileImpl file) {
    }

    public EntityGroupType getEntityGroupType() {
        return EntityGroupType.getType(mEntityGroupType);
    }

    /**
     * Once the stored type is CNF, later calls are ignored. Example: stored CNF, set P2P, and it
     * stays CNF. A null argument fails on getValue unless the type is already CNF.
     */
    public void setEntityGroupType(EntityGroupType entityGroupType) {
        if (this.mEntityGroupType != EntityGroupType.CNF.getValue()) {
            this.mEntityGroupType = entityGroupType.getValue();
        }
    }

    public boolean isAck() {
        return mIsAck == 1;
    }

    public void setIsAck(boolean isAck) {
        mIsAck = isAck ? 1 : 0;
    }

    void setIdToFile() {
    }

    /**
     * May call packMessage, which sets rawMessage as a side effect. localPath is taken from an
     * existing transmit file when there is one, else from the field. parseFromString reads back
     * rawMessage, contentEncoding, contentType, localPath and messageStatus, but not msgId or
     * time.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (rawMessage == null) {
                packMessage();
            }
            jsonObject.put("rawMessage", rawMessage);
            jsonObject.put("contentType", contentType);
            jsonObject.put("contentEncoding", mContentEncoding);
            jsonObject.put("msgId", mMsgId);
            jsonObject.put("time", time);
            File file = getTransmitFile();
            if (file != null && file.exists()) {
                jsonObject.put("localPath", file.getAbsolutePath());
            } else if (!TextUtils.isEmpty(localPath)) {
                jsonObject.put("localPath", localPath);
            }
            jsonObject.put("messageStatus", messageStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    protected File getTransmitFile() {
        return null;
    }

    /**
     * Returns null for empty or invalid JSON or when unpackMessage fails. The result is the
     * unpacked message, whose localMsgId is the fresh one generated for the temporary instance
     * built here.
     */
    public static SDPMessageImpl parseFromString(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                SDPMessageImpl message = new SDPMessageImpl();
                String payload = jsonObject.optString("rawMessage");
                message.setRawMessage(payload);
                message.mContentEncoding = jsonObject.optString("contentEncoding");
                message.contentType = jsonObject.optString("contentType");
                message.localPath = jsonObject.optString("localPath");
                message.messageStatus = jsonObject.optInt("messageStatus");
                message = message.unpackMessage();
                return message;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    public String getReplaceId() {
        return replaceId;
    }

    /**
     * Compact id summary used in log lines such as the null-status error in setStatus.
     */
    public String getDebugString() {
        return "msgid=" + mMsgId + ",conversationId=" + mConversationId
                + ",localMsgId=" + mLocalMsgId + ",time=" + time;
    }

    @Override
    public int getRecallFlag() {
        return mRecallFlag;
    }

    @Override
    public void setRecallFlag(int pRecallFlag) {
        mRecallFlag = pRecallFlag;
    }

    public int getPlatformType() {
        return mPlatformType;
    }

    public void setPlatformType(int platformType) {
        mPlatformType = platformType;
    }

    /**
     * False when sender is null.
     */
    @Override
    public boolean isFromSelf() {
        return sender != null && sender.equals(CoreSession.getUidText());
    }

    @Override
    public boolean isNeedNotify() {
        return mMessageOrigin != MessageOrigin.COMPLETE;
    }

    public IMTransportOperationType getTransportType() {
        return mTransportType;
    }

    public void setTransportType(IMTransportOperationType transportType) {
        this.mTransportType = transportType;
    }

    public boolean isNeedShowInConversation() {
        return isNeedShowInConversation;
    }

    public String getFilePath() {
        return localPath;
    }

    public void setMsgId(long id) {
        mMsgId = id;
    }

    /**
     * Drives isNeedNotify; COMPLETE is the only origin that suppresses notification.
     */
    public void setMessageOrigin(MessageOrigin origin) {
        mMessageOrigin = origin;
    }

    public MessageOrigin getMessageOrigin() {
        return mMessageOrigin;
    }

    public boolean isNeedAck() {
        return mIsNeedAck;
    }

    public boolean isListen() {
        return mIsListen;
    }

    public void setMessageEncoding(String value) {
        mContentEncoding = value;
    }

    public void setInBoxMsgId(long id) {
        mInBoxMsgId = id;
    }

    public void setNeedAck(boolean ack) {
        mIsNeedAck = ack;
    }

    public void setContentType(String value) {
        contentType = value;
    }

    /**
     * Gives the message a new identity for equals, hashCode and the primary key, so a later save
     * writes a new row instead of updating the old one.
     */
    public void reset() {
        mLocalMsgId = new StringBuffer().append(System.currentTimeMillis()).append("-").append(UUID.randomUUID())
                .toString();
    }

    /**
     * Packs first when rawMessage is empty. Example: contentType "x", at-uids {"1","2"} and body
     * "hi" give "Content-Type:x\r\nContent-At:1,2\r\n\r\nhi". Without at-uids the Content-At line
     * is left out, and the blank line before the body remains.
     */
    @Override
    public String getSendContent() {
        if (TextUtils.isEmpty(rawMessage)) {
            packMessage();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(CONTENT_TYPE);
        buffer.append(contentType);
        buffer.append(LINE_SEPARATOR);
        if (!TextUtils.isEmpty(getAtUidsContent())) {
            buffer.append(CONTENT_AT);
            buffer.append(getAtUidsContent());
            buffer.append(LINE_SEPARATOR);
        }
        buffer.append(LINE_SEPARATOR);
        buffer.append(rawMessage);
        return buffer.toString();
    }

    /**
     * Returns null for a null or empty array, so no Content-At line is written. A null element is
     * appended as the text "null".
     */
    private String getAtUidsContent() {
        if (mAtUidList == null || mAtUidList.length <= 0) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mAtUidList.length; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(mAtUidList[i]);
        }

        return buffer.toString();
    }

    /**
     * The first call on an unset value generates and keeps a sequence, so repeated calls return
     * the same number. setMsgSeq(0) makes the next call generate a new one.
     */
    @Override
    public long getMsgSeq() {
        if (mMsgSeq == 0) {
            mMsgSeq = MsgSeqUtil.generateSeq();
        }
        return mMsgSeq;
    }

    public void setMsgSeq(long value) {
        mMsgSeq = value;
    }

    /**
     * The cursor must already sit on a row of this table. Columns are read by name, and the header
     * goes through setHeader so the map is built. The returned value is the unpacked message,
     * which may be null.
     */
    public static SDPMessageImpl parseFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        SDPMessageImpl msg = new SDPMessageImpl();
        msg.mWseq = cursor.getInt(cursor.getColumnIndex(COLUMN_SEQ));
        msg.mMsgId = cursor.getLong(cursor.getColumnIndex(COLUMN_MSG_ID));
        msg.mLocalMsgId = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_MSG_ID));
        msg.localPath = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_PATH));
        msg.mConversationId = cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSATION_ID));
        msg.mIsAck = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ACK));
        msg.mInBoxMsgId = cursor.getLong(cursor.getColumnIndex(COLUMN_INBOX_MSG_ID));
        msg.isRead = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ));
        msg.contentType = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_TYPE));
        msg.mContentEncoding = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_ENCODING));
        msg.ext1 = cursor.getString(cursor.getColumnIndex(COLUMN_EXT1));
        msg.ext2 = cursor.getString(cursor.getColumnIndex(COLUMN_EXT2));
        msg.mEntityGroupType = cursor.getInt(cursor.getColumnIndex(COLUMN_ENTITY_GROUP_TYPE));
        msg.mExtValues = cursor.getString(cursor.getColumnIndex(COLUMN_EXT_VALUE));
        msg.searchText = cursor.getString(cursor.getColumnIndex(COLUMN_SEARCH_TEXT));
        msg.messageStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
        msg.mRecallFlag = cursor.getInt(cursor.getColumnIndex(COLUMN_RECALL_FLAG));
        msg.replaceId = cursor.getString(cursor.getColumnIndex(COLUMN_REPLACE_ID));
        msg.rawMessage = cursor.getString(cursor.getColumnIndex(SDPMessageImpl.COLUMN_RAW_MESSAGE));
        msg.time = cursor.getLong(cursor.getColumnIndex(SDPMessageImpl.COLUMN_TIME));
        msg.sender = cursor.getString(cursor.getColumnIndex(SDPMessageImpl.COLUMN_SENDER));
        msg.mIsResend = cursor.getInt(cursor.getColumnIndex(SDPMessageImpl.COLUMN_IS_RESEND));
        msg.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_HEADER)));
        msg = msg.unpackMessage();
        return msg;
    }

    /**
     * Returns 22 values, with header and msgSeq left out. Any SQL that binds this array must use
     * the same column order.
     */
    public Object[] getSqlArguments() {
        List<Object> list = new ArrayList<>();
        list.add(mLocalMsgId);
        list.add(mIsResend);
        list.add(mExtValues);
        list.add(messageStatus);
        list.add(replaceId);
        list.add(mWseq);
        list.add(localPath);
        list.add(mEntityGroupType);
        list.add(mConversationId);
        list.add(contentType);
        list.add(rawMessage);
        list.add(sender);
        list.add(mRecallFlag);
        list.add(mIsAck);
        list.add(time);
        list.add(mInBoxMsgId);
        list.add(ext1);
        list.add(ext2);
        list.add(mMsgId);
        list.add(searchText);
        list.add(mContentEncoding);
        list.add(isRead);
        return list.toArray();
    }

    @Override
    public boolean isSearch() {
        return mIsSearch;
    }

    public void setIsSearch() {
        this.mIsSearch = true;
    }

    /**
     * True when the "upload" extension is non-empty in either the saved JSON or the cache.
     */
    public boolean isUploadSuccess() {
        String url = getExtraValue(KEY_UPLOAD);
        return !TextUtils.isEmpty(url);
    }

    public void setAtMe() {
        mIsAtMe = true;
    }

    public boolean isAtMe() {
        return mIsAtMe;
    }

    public void setLocalMessageId(@NonNull String msgId) {
        mLocalMsgId = msgId;
    }

    /**
     * Keeps the raw header text, which is the stored column, and its parsed map used by getHeader
     * in step.
     */
    public void setHeader(String header) {
        mHeaderString = header;
        mHeaderMap = MessageUtil.parseHeaders(header);
    }

    public boolean isNeedCacheOnEmptyConversationId() {
        return isNeedCacheOnEmptyConversationId;
    }

}
