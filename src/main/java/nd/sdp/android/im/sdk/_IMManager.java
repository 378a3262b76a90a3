/*
 * Enum singleton that runs the IM session for the signed-in user. startIM loads the settings,
 * binds CoreSession to the user and opens that user's database behind a new ConversationManager.
 * It then loads concerns on a background thread and starts the transport. reconnect restarts only
 * the transport, and stopIM undoes startIM. These methods are synchronized on the instance.
 * getCoreOperator creates the operator lazily from CoreSession's context when startIM has not, and
 * each operator made here shares the one MessageCache.
 */
package nd.sdp.android.im.sdk;

import android.content.Context;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.crossprocess.operator.CoreOperator;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.concern.ConcernManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.multiLanguage.LanguageManager;

/**
 * IM SDK 入口：为登录的用户启动 IM（打开用户库、建立会话管理器、设置多语言资源地址、启动传输层）
 */
public enum _IMManager {
    instance;

    /**
     * Final and handed to every CoreOperator made here, so a new operator keeps the same cache.
     */
    private final MessageCache mCache = new MessageCache();
    private CoreOperator mCoreOperator;
    /**
     * Replaced on each startIM, so a reference kept from an earlier session is not the one
     * notified later.
     */
    private MyGroups mMyGroups = new MyGroups();
    /**
     * Kept across users; MyFriends reads the current uid on each request.
     */
    private final MyFriends mMyFriends = new MyFriends();

    /**
     * 为当前登录的用户启动 IM，服务地址取自应用配置（见 {@link ImSdk}）；已为该用户启动时不再启动
     */
    public synchronized void startIM(Context context) {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        // Throws rather than starting without a user.
        if (user == null) {
            throw new IllegalStateException("no signed-in user");
        }
        // Repeated calls for the same user do nothing once a conversation manager exists; a
        // different signed-in user falls through to a full start.
        if (IMSDKInstanceHolder.INSTANCE.getConversationManager() != null
                && CoreSession.getUid2() == user.getUser().getUid()) {
            return;
        }
        // The application context is used so the long-lived singletons do not hold an activity.
        Context appContext = context.getApplicationContext();
        // Settings load first because the base URL, server address and port used below come from
        // them.
        ImSdk.loadConfig(appContext);
        CoreSession.setContext(appContext);
        // The uid is set before the hashed uid is read to open the user's database.
        CoreSession.setUid(user.getUser().getUid());
        mCoreOperator = new CoreOperator(appContext, mCache);
        IMSDKInstanceHolder.INSTANCE.setConversationManager(
                new ConversationManager(OrmDbManager.open(appContext, CoreSession.getHashedUid())));
        mMyGroups = new MyGroups();
        // Concern loading runs off the calling thread so startIM does not wait for it; it may
        // still run when the transport starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConcernManager.INSTANCE.load();
            }
        }).start();
        // Multi-language resources come from the same base URL as the REST calls.
        LanguageManager.getInstance().setResourceUrl(ImSdk.getBaseUrl());
        // Starts the transport with the user's MAC access token and key.
        getCoreOperator().startIM(user.getUser().getUid(), ImSdk.getServerAddr(), ImSdk.getServerPort(),
                user.getMacToken().getAccessToken(), user.getMacToken().getMacKey());
    }

    /**
     * 核心服务重新启动后，为当前用户再次启动传输层
     */
    public synchronized void reconnect() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        // Does nothing when signed out or after stopIM cleared the conversation manager.
        if (user != null && IMSDKInstanceHolder.INSTANCE.getConversationManager() != null) {
            getCoreOperator().startIM(user.getUser().getUid(), ImSdk.getServerAddr(), ImSdk.getServerPort(),
                    user.getMacToken().getAccessToken(), user.getMacToken().getMacKey());
        }
    }

    /**
     * 退出登录：停止传输层，关闭用户库
     */
    public synchronized void stopIM() {
        // The transport stops first, then the manager, concerns and database go, and the uid
        // resets to 0, so the next startIM runs in full.
        getCoreOperator().stopIM();
        IMSDKInstanceHolder.INSTANCE.setConversationManager(null);
        ConcernManager.INSTANCE.clear();
        OrmDbManager.close();
        CoreSession.setUid(0);
    }

    /**
     * Synchronized so concurrent first calls create a single operator from CoreSession's context.
     */
    public synchronized CoreOperator getCoreOperator() {
        if (mCoreOperator == null) {
            mCoreOperator = new CoreOperator(CoreSession.getContext(), mCache);
        }
        return mCoreOperator;
    }

    public MessageCache getCache() {
        return mCache;
    }

    public Conversation getConversation(String conversationId) {
        // Needs a started IM: before startIM or after stopIM the manager is null and this call
        // throws.
        return IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversation(conversationId);
    }

    public MyGroups getMyGroups() {
        return mMyGroups;
    }

    public MyFriends getMyFriends() {
        return mMyFriends;
    }
}
