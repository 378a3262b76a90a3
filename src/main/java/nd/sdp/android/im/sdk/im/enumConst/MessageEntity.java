/*
 * Classifies a conversation target into a session kind, each with a numeric code and a finder that
 * resolves a uri to a Conversation. getType decides from the group flag, the uri length, a shared
 * static uri-to-kind cache and, for 15- or 16-character uris, agent-user and official-account
 * lookups whose hits are cached. getAssistant reads only that cache, so it sees just the entries
 * the static block or earlier getType calls stored.
 */
package nd.sdp.android.im.sdk.im.enumConst;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.contact.psp.OfficialAccountProvider;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.core.agent.AgentUserLoader;
import nd.sdp.android.im.core.agent.AgentUserSaver;
import nd.sdp.android.im.core.im.conversation.finder.UriConversationFinder;
import nd.sdp.android.im.core.im.conversation.finder.GroupConversationFinder;
import nd.sdp.android.im.core.im.conversation.finder.P2PConversationFinder;
import nd.sdp.android.im.core.im.conversation.finder.PspConversationFinder;
import nd.sdp.android.im.core.im.conversation.base.ConversationFinder;
import nd.sdp.android.im.core.utils.GroupIdParser;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 消息实体类型
 */
public enum MessageEntity {
    /**
     * 单聊
     */
    PERSON(1, new P2PConversationFinder()),
    /**
     * 群聊和讨论组
     */
    GROUP(2, new GroupConversationFinder()),
    /**
     * 公众号会话
     */
    PUBLIC_NUMBER(3, new PspConversationFinder()),
    /**
     * 自定义智能体会话
     */
    APP_AGENT(4, new UriConversationFinder(null)),
    /**
     * 智能体消息，好友申请提醒智能体的消息
     */
    FRIEND_AGENT(5, new UriConversationFinder(MessageEntity.FRIEND_AGENT_URI)),
    /**
     * 智能体消息，群组变动信息类智能体的消息
     */
    GROUP_AGENT(6, new UriConversationFinder(MessageEntity.GROUP_AGENT_URI)),
    /**
     * 智能体消息，公众号类型智能体的消息
     */
    PSP_AGENT(7, new UriConversationFinder(MessageEntity.PSP_AGENT_URI)),
    /**
     * 文件助手会话
     */
    FILE_ASSISTANT(8, new P2PConversationFinder()), ;

    // static常量
    private static final String PSP = "PSP";
    /**
     * Inclusive bounds used by isAgentUser on the uri parsed as a long.
     */
    public static final long MAX_AGENT_ID = 4222124650659840L;
    public static final long MIN_AGENT_ID = 281474976710656L;

    /** 智能体对应的URI*/
    public static final String PSP_AGENT_URI = "281474976720009"; // 公众号
    public static final String GROUP_AGENT_URI = "281474976720001"; // 群智能体
    public static final String FRIEND_AGENT_URI = "281474976720002"; // 好友智能体
    public static final String FILE_ASSISTANT_URI = "281474976720003"; // 文件助手

    // 私有成员变量
    private int mValue;
    /**
     * Shared uri-to-kind cache, seeded with the four fixed agent uris and filled by getType and
     * checkPsp; ConcurrentHashMap allows reads and puts from several threads without extra
     * locking.
     */
    private static ConcurrentHashMap<String, MessageEntity> mEntityMap = new ConcurrentHashMap<>();

    static {
        mEntityMap.put(FRIEND_AGENT_URI, FRIEND_AGENT);
        mEntityMap.put(GROUP_AGENT_URI, GROUP_AGENT);
        mEntityMap.put(PSP_AGENT_URI, PSP_AGENT);
        mEntityMap.put(FILE_ASSISTANT_URI, FILE_ASSISTANT);
    }

    /**
     * 会话获取器
     */
    private ConversationFinder mConversationGetter;

    MessageEntity(int value, ConversationFinder mConversationGetter) {
        this.mValue = value;
        this.mConversationGetter = mConversationGetter;
    }

    /**
     * 根据uri和是否是群获取会话类型
     *
     * @param uri     会话目标id
     * @param isGroup 是否是群聊
     * @return 会话类型
     */
    public static MessageEntity getType(String uri, boolean isGroup) {
        // The group flag wins over the uri, so even an empty uri yields GROUP here.
        if (isGroup) {
            return GROUP;
        }
        MessageEntity target = null;
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        int len = uri.length();
        // Short uris count as people before any cache lookup, e.g. a 10-character uri returns
        // PERSON.
        if (len < 13) {
            return PERSON;
        }
        target = mEntityMap.get(uri);

        if (target != null) {
            return target;
        }
        if (len > 14 && len < 17) { // 智能体ID 转换为字符后为15或16位
            // case 公众号or智能体
            AgentUser agent = AgentUserLoader.getAgentUser(uri);
            // No known agent user: defer to the official-account check, which may return null; a
            // null result is not cached, so the lookup repeats on the next call.
            if (agent == null) {
                // agent为空，查询是否为公众号
                return checkPsp(uri);
            } else if (PSP.equals(agent.getAgent())) {
                // An agent tagged PSP counts as a public number; this and the APP_AGENT case are
                // cached, so later calls stop at the map lookup.
                target = PUBLIC_NUMBER;
                mEntityMap.put(uri, PUBLIC_NUMBER);
            } else {
                target = APP_AGENT;
                mEntityMap.put(uri, APP_AGENT);
            }
        }
        // Null for uncached uris of length 13, 14, or 17 and above.
        return target;
    }

    /**
     * 验证是否是公众号URI,并且把Uri存入缓存
     *
     * @param uri 公众号URI
     * @return 是公众号则返回PUBLIC_NUMBER，否则返回null
     */
    private static MessageEntity checkPsp(String uri) {
        OfficialAccountDetail detail = OfficialAccountProvider.getOfficialAccountDetail(uri);
        MessageEntity entity = null;
        // On a hit, an AgentUser marked PSP with the account name and uri is saved, and the uri is
        // cached as PUBLIC_NUMBER.
        if (detail != null) {
            AgentUser agent = new AgentUser();
            agent.setAgent(PSP);
            agent.setCachename(detail.getPsp_name());
            agent.setUri(uri);
            AgentUserSaver.save(agent);
            entity = PUBLIC_NUMBER;
            mEntityMap.put(uri, entity);
        }
        return entity;
    }

    /**
     * 获取枚举值
     */
    public int getValue() {
        return mValue;
    }

    /**
     * 是否是智能体
     *
     * @param uri 目标uri
     * @return true是智能体
     */
    public static boolean isAgentUser(String uri) {
        // Pure numeric range test; it neither reads nor updates the kind cache.
        long lId = GroupIdParser.toLong(uri);
        return (lId >= MessageEntity.MIN_AGENT_ID && lId <= MessageEntity.MAX_AGENT_ID);
    }

    /**
     * 获取会话对象
     *
     * @return 会话对象，没有会话获取器时返回null
     */
    public Conversation getConversation(String uri) {
        // Delegates to this kind's finder; PERSON and FILE_ASSISTANT both use a P2P finder, and
        // APP_AGENT's finder was built with a null uri.
        return mConversationGetter == null ? null : mConversationGetter.findConversation(uri);
    }

    /**
     * 是否是智能体消息
     *
     * @return 是智能体消息，则返回Uri的类型，否则返回null
     */
    public static MessageEntity getAssistant(String uri) {
        // Only the three fixed agent uris map to these kinds, so any other uri, or a cached
        // PUBLIC_NUMBER, APP_AGENT or FILE_ASSISTANT entry, gives null.
        MessageEntity entity = mEntityMap.get(uri);
        if (entity == GROUP_AGENT || entity == PSP_AGENT || entity == FRIEND_AGENT) {
            return entity;
        }
        return null;
    }
}
