/*
 * Keeps the per-conversation do-not-disturb flag in step with the server and tells registered
 * observers when it changes. sync pulls changes made since the last stored sync time on an IO
 * thread and pages through them with queryIncrement. setNoDisturb pushes one change to the server
 * and applies the server's reply. Both paths end in saveOrDelete, which writes the flag onto a
 * loaded conversation's extension or into the stored extension table, then posts a message to a
 * main-looper handler that notifies a snapshot of the observers. isNoDisturb reads the flag back
 * from the same two places.
 */
package nd.sdp.android.im.sdk.im.noDisturb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.dbutil.KeyValueDbUtil;
import nd.sdp.android.im.core.im.conversation.ConversationExt_NoDisturb;
import nd.sdp.android.im.core.im.conversation.ConversationExtDbHelper;
import nd.sdp.android.im.core.im.conversation.ConversationExtEntity;
import nd.sdp.android.im.core.im.conversation.ConversationExtManager;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbCom;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbDetail;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbSimple;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbSimpleList;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.TopSupport;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 消息免打扰管理器
 */
public enum  NoDisturbManager {

    /**
     * Enum constant used as the single shared instance, so every caller shares the same observers
     * and handler.
     */
    INSTANCE;
    /**
     * Key under which the server update time of the last synced page is kept in the key-value
     * store; the next sync starts from it.
     */
    private static final String KEY_NO_DISTURB_SYN_TIME = "KEY_NO_DISTURB_SYN_TIME";
    /**
     * Page size for incremental queries; a page of exactly this size makes queryIncrement fetch
     * the next page.
     */
    private static final int QUERY_PAGE_SIZE = 200;
    /**
     * 监听者数组
     */
    private ArrayList<NoDisturbObserver> mNoDisturbObservers = new ArrayList<>();
    /**
     * Handler bound to the main looper, so observer callbacks run on the UI thread whichever
     * thread saveOrDelete was called from.
     */
    private NoDisturbHandler mHandler = new NoDisturbHandler(Looper.getMainLooper());

    /**
     * 增加消息免打扰监听者
     *
     * @param pINoDisturbObserver 消息免打扰监听
     */
    public void addNoDisturbObserver(NoDisturbObserver pINoDisturbObserver) {
        // Locks the list because observers may be added while the handler is copying it. Null and
        // already-registered observers are ignored, so an observer is notified once per change.
        synchronized (mNoDisturbObservers) {
            if (pINoDisturbObserver != null && !mNoDisturbObservers.contains(pINoDisturbObserver)) {
                mNoDisturbObservers.add(pINoDisturbObserver);
            }
        }
    }

    /**
     * 移除消息免打扰监听者
     *
     * @param pINoDisturbObserver 消息免打扰监听
     */
    public void removeNoDisturbObserver(NoDisturbObserver pINoDisturbObserver) {
        // Null is ignored, and removing an observer that was never added leaves the list
        // unchanged.
        if (pINoDisturbObserver != null) {
            synchronized (mNoDisturbObservers) {
                mNoDisturbObservers.remove(pINoDisturbObserver);
            }
        }
    }

    /**
     * 同步消息免打扰列表
     */
    public void sync() {
        // The work runs on an RxJava IO thread and nothing observes the result, so sync returns at
        // once and errors are not reported back to the caller.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> pSubscriber) {
                // Last stored update time; the server is asked only for records changed after it.
                long time = KeyValueDbUtil.getLong(KEY_NO_DISTURB_SYN_TIME);
                // Counts every record received across all pages, starting from offset 0.
                int length = queryIncrement(0, time);
                // The UI is refreshed only when at least one record came back.
                if (length > 0) {
                    MessageDispatcher.instance.dispatchRefreshUIMessage();
                }
                pSubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 获取增量
     *
     * @param pStart  从那个位置开始
     * @param pIncrementTime 增量查询的时间
     */
    private int queryIncrement(int pStart, long pIncrementTime) {
        // Fetches one page of at most QUERY_PAGE_SIZE records starting at pStart; the time stays
        // the same for every page of one sync.
        NoDisturbSimpleList nodis = NoDisturbCom.getIncrement(pIncrementTime,
                pStart, QUERY_PAGE_SIZE);
        // A null response, a null list or an empty list ends paging and returns pStart unchanged.
        if (nodis != null && nodis.entities != null && !nodis.entities.isEmpty()) {
            StringBuilder tag = new StringBuilder("getIncrement:time="
                    + pIncrementTime + ",start=" + pStart + ",result:"
                    + nodis.entities.size());
            for (NoDisturbSimple simple : nodis.entities) {
                tag.append("\n" + simple.convid + ",time="
                        + nodis.updateTime);
                // Each record is applied with the page's shared update time and no uri.
                saveOrDelete(simple, nodis.updateTime, null);
            }
            Logger.d("chatLog", tag.toString());
            // The sync time is stored after each non-empty page, so the next sync starts from the
            // latest page seen.
            KeyValueDbUtil.putLong(KEY_NO_DISTURB_SYN_TIME, nodis.updateTime);
            // Example: a first page of 200 gives length 200 and asks for the page starting at 200;
            // if that page holds 50, the result is 250.
            int length = pStart + nodis.entities.size();
            if (nodis.entities.size() == QUERY_PAGE_SIZE) {
                length = queryIncrement(length,
                        pIncrementTime);
            }
            return length;
        }
        Logger.d("chatLog", "getIncrement no result:" + pIncrementTime + ",start=" + pStart);
        return pStart;
    }

    /**
     * 保存或删除该条免打扰记录
     *
     * @param pSimple   免打扰简单实体
     * @param pTime     更新时间
     * @param pFeedBack uri
     */
    public void saveOrDelete(NoDisturbSimple pSimple, long pTime, String pFeedBack) {

        // Null records and records with no conversation id change nothing and notify nobody.
        if (pSimple == null || TextUtils.isEmpty(pSimple.convid)) {
            // 免打扰实体为空
            return;
        }
        // Only a no_disturb value of 1 stores the flag as on; any other value stores it as off.
        updateConversation(pSimple.convid, pSimple.no_disturb == 1, pTime, pFeedBack);
        // The raw no_disturb value becomes the message code and the conversation id its payload;
        // the handler reads them back as what == 1 and the id.
        Message msg = mHandler.obtainMessage(pSimple.no_disturb);
        msg.obj = pSimple.convid;
        mHandler.sendMessage(msg);
    }

    /**
     * 设置免打扰状态
     *
     * @param pConversationId 会话id
     * @param pIsNoDisturb    是否免打扰
     * @return 是否成功
     */
    public boolean setNoDisturb(String pConversationId, boolean pIsNoDisturb) {
        // An empty id, or a null reply from the server call, returns false without touching local
        // state.
        if (!TextUtils.isEmpty(pConversationId)) {
            NoDisturbDetail nd = NoDisturbCom.setNoDisturb(
                    pConversationId, pIsNoDisturb);
            if (nd != null) {
                // On success the server's record, update time and uri are applied the same way as
                // a synced record, and then the UI is told to refresh.
                this.saveOrDelete(nd.getNoDisturbSimple(), nd.getUpdateTime(), nd.getUri());
                MessageDispatcher.instance.dispatchRefreshUIMessage();
                return true;
            }
        }
        return false;
    }

    /**
     * 更新会话
     *
     * @param pConversationId 会话id
     * @param pIsNoDisturb    是否免打扰
     * @param pTime           更新时间
     * @param pFeedBack       uri
     */
    private void updateConversation(String pConversationId, boolean pIsNoDisturb, long pTime, String pFeedBack) {
        // If the conversation manager returns the conversation, its extension is updated through
        // it; otherwise the extension is written straight to storage by conversation id.
        Conversation conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversation(pConversationId);
        if (conversation != null) {
            // 会话还没有免打扰属性时新建一个
            TopSupport topSupport = conversation.getExtension(TopSupport.class) != null
                    ? conversation.getExtension(TopSupport.class) : new ConversationExt_NoDisturb();
            // Reuses the conversation's existing TopSupport extension, or a new no-disturb
            // extension when it has none, then sets the flag and the update time on it.
            if (topSupport != null) {
                topSupport.setTop(pIsNoDisturb);
                ((ConversationExt_NoDisturb) topSupport).setUpdateTime(pTime);
                // The uri is overwritten only when one is given, so sync records, which carry
                // none, keep the uri already stored.
                if (!TextUtils.isEmpty(pFeedBack)) {
                    ((ConversationExt_NoDisturb) topSupport).setUri(pFeedBack);
                }
                conversation.updateExtension(topSupport);
            }
        } else {
            // With no loaded conversation, a full extension record is built and saved for that id;
            // the uri is included even when it is empty.
            ConversationExt_NoDisturb topEntity = new ConversationExt_NoDisturb();

            topEntity.setUri(pFeedBack);
            topEntity.setUpdateTime(pTime);
            topEntity.setTop(pIsNoDisturb);
            topEntity.setConversationId(pConversationId);
            ConversationExtManager conversationExt = new ConversationExtManager(pConversationId);
            conversationExt.saveExtension(topEntity);
        }

    }

    /**
     * 该会话是否设置为免打扰
     *
     * @param pId 会话id
     * @return 是否免打扰
     */
    public boolean isNoDisturb(String pId) {
        // Looks in the same two places that updateConversation writes to, in the same order.
        Conversation conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversation(pId);
        if (conversation != null) {
            TopSupport topSupport = conversation.getExtension(TopSupport.class);
            if (topSupport != null) {
                // A loaded conversation without this extension falls through to false.
                return topSupport.isTop();
            }
        } else {
            List<ConversationExtEntity> listExt = ConversationExtDbHelper.getExtensions(pId);

            if (listExt != null) {
                for (ConversationExtEntity ext : listExt) {
                    // Only the stored entry keyed NO_DISTURB is read, and its value is parsed into
                    // a no-disturb extension.
                    if ("NO_DISTURB".equals(ext.getKey())) {
                        try {
                            ConversationExt_NoDisturb topEntity = ClientResourceUtils.stringToObj(ext.getValue(),
                                    ConversationExt_NoDisturb.class);
                            return topEntity.getNoDisturb();
                        } catch (ResourceException e1) {
                            // A value that cannot be parsed is printed and the scan goes on; if no
                            // other entry matches, the result is false.
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
        // Default when nothing stored says otherwise: not muted.
        return false;
    }

    /**
     * Delivers status changes to observers on the main thread.
     */
    final class NoDisturbHandler extends Handler {
        public NoDisturbHandler(Looper pLooper) {
            super(pLooper);
        }

        @Override
        public void handleMessage(Message pMsg) {
            super.handleMessage(pMsg);
            String convId = (String) pMsg.obj;
            List<NoDisturbObserver> observers;
            synchronized (mNoDisturbObservers) {
                // Copies the observers under the lock and calls them outside it, so an observer
                // may add or remove observers from its callback without disturbing the loop.
                observers = new ArrayList<>(mNoDisturbObservers);
            }
            for (NoDisturbObserver iNoDisturbObserver : observers) {
                // Code 1 is reported as muted; any other code as not muted.
                iNoDisturbObserver.onNoDisturbStatusChanged(convId, pMsg.what == 1);
            }
        }
    }
}
