/*
 * Each test clears CoreSession's static context by reflection and signs alice in through
 * ImSdkTestUtil, and `tearDown` stops the SDK afterwards. `chatWith` builds Bob's conversation by
 * passing received messages to the SDK as bundles and waiting until every one is stored. The tests
 * then act on that conversation, the recent list, NoDisturbManager, LanguageManager, the group
 * finder and the pool of held messages, and check the stored state and what the observers receive.
 * `mChat` is shared by `chatWith` and the group-sync test.
 */
package nd.sdp.android.im;

import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.arrive;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static nd.sdp.android.im.ImSdkTestUtil.notifySdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.entityGroup.EntityGroupLoader;
import nd.sdp.android.im.core.im.conversation.ConversationFinderRegistry;
import nd.sdp.android.im.core.im.conversation.ConversationExt_Up;
import nd.sdp.android.im.core.im.convert.MessageConverter;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.NamedConversationInfo;
import nd.sdp.android.im.sdk.im.conversation.ReadMarkSupport;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbObserver;
import nd.sdp.android.im.sdk.multiLanguage.LanguageManager;

import rx.functions.Action1;

/**
 * Conversation jobs of the chat and recent-list screens on the stored messages and the SDK's REST
 * services (18091): delete and clear, paging and search, unread and last message, extensions and
 * no-disturb, translated texts, conversation sync and group look-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSdkConversationJobsTest {

    /**
     * Set inside `chatWith`'s wait condition. It is a field because the anonymous condition class
     * cannot assign a local variable.
     */
    private Conversation mChat;

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Nulls CoreSession's static context before signing in, so a context left by an earlier
        // test in the same process is not reused.
        Field context = CoreSession.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        ImSdkTestUtil.signInAndStart("alice");
    }

    /** Bob's chat with n received messages, times 1000, 2000, ... */
    private Conversation chatWith(final int n) throws Exception {
        // Each bundle carries code 20028 and message i from BOB with time i * 1000 and text "Java
        // message i". For example, n = 3 gives times 1000, 2000 and 3000.
        for (int i = 1; i <= n; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("CODE", 20028);
            bundle.putParcelable("MSG", arrive(P2P_ALICE_BOB, 0, BOB, i, i * 1000L, i, "text/plain", "Java message " + i));
            notifySdk(bundle);
        }
        // Waits up to 5 s until the conversation exists and a read of up to 100 messages returns
        // exactly n.
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                mChat = _IMManager.instance.getConversation(P2P_ALICE_BOB);
                return mChat != null && mChat.getMessagesBefore(null, 100).size() == n;
            }
        }));
        return mChat;
    }

    @Test
    public void deleteMessageAndClearConversation() throws Exception {
        Conversation chat = chatWith(3);
        List<ISDPMessage> messages = chat.getMessagesBefore(null, 10);
        // The list is newest first, so this removes the message at 3000. The one at 2000 becomes
        // last, with 2 unread left.
        assertTrue(chat.removeMessage(messages.get(0)));
        assertEquals(2, chat.getMessagesBefore(null, 10).size());
        assertEquals(messages.get(1).getLocalMsgID(), chat.getLastMessage().getLocalMsgID());
        assertEquals(2, chat.getUnreadCount());
        // hasUnread() clears the conversation
        assertTrue(chat.hasUnread());
        assertTrue(chat.getMessagesBefore(null, 10).isEmpty());
        assertNull(chat.getLastMessage());
        assertEquals(0, chat.getUnreadCount());
        // A cleared conversation also leaves the recent list.
        assertFalse(IMSDKInstanceHolder.INSTANCE.getConversationManager().getAllRecentConversations().contains(chat));
    }

    @Test
    public void pageLocalHistory_andSearchTheServer() throws Exception {
        Conversation chat = chatWith(5);
        // Newest first, the two newest are 5000 and 4000. Paging before 4000 returns the other
        // three, starting at 3000.
        List<ISDPMessage> newest = chat.getMessagesBefore(null, 2);
        assertEquals(Arrays.asList(5000L, 4000L), Arrays.asList(newest.get(0).getTime(), newest.get(1).getTime()));
        List<ISDPMessage> older = chat.getMessagesBefore(newest.get(1), 10);
        assertEquals(3, older.size());
        assertEquals(3000L, older.get(0).getTime());

        // The search answer comes from the server rather than the local messages. It finds two,
        // the first with time 1765803600, and the time range narrows that to one. A search that
        // matches nothing gives null, not an empty list.
        List<ISDPMessage> found = chat.queryMessages("Java", 0, 10, null, null);
        assertEquals(2, found.size());
        assertEquals("1765803600", String.valueOf(found.get(0).getTime()));
        assertEquals(1, chat.queryMessages("Java", 0, 10, "1765800000", "1765800100").size());
        assertNull(chat.queryMessages("nothing like this", 0, 10, null, null));
    }

    @Test
    public void unreadCountMarkReadAndRecentList() throws Exception {
        Conversation chat = chatWith(2);
        final List<Integer> counts = new ArrayList<>();
        // The observer records every unread count it is sent. After `markAllMessagesRead`, the
        // last count it holds must be 0.
        chat.observeUnreadCount().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                counts.add(count);
            }
        });
        assertEquals(2, chat.getUnreadCount());
        // The last time is the newest message's time, 2000 for two messages.
        assertEquals(2000L, chat.getLastTime());
        chat.markAllMessagesRead();
        assertEquals(0, chat.getUnreadCount());
        assertEquals(Integer.valueOf(0), counts.get(counts.size() - 1));
        ((nd.sdp.android.im.core.im.conversation.AbstractConversation) chat).refreshUnreadCount();
        // The count is still 0 after `refreshUnreadCount`.
        assertEquals(0, chat.getUnreadCount());
        assertEquals(Arrays.asList(chat), IMSDKInstanceHolder.INSTANCE.getConversationManager().getAllRecentConversations());
    }

    @Test
    public void draftPinAndNoDisturb_setReadAndSynced() throws Exception {
        Conversation chat = chatWith(1);
        Conversation group = MessageEntity.GROUP.getConversation("5001");
        // draft: every conversation has one, empty until the chat leaves text in it
        NamedConversationInfo draft = chat.getExtension(NamedConversationInfo.class);
        // The extension starts with no name. The first `containsMember` call with the text returns
        // true and the second false, and after `updateExtension` the stored name is that text.
        assertNull(draft.getName());
        assertTrue(draft.containsMember("see you"));
        assertFalse(draft.containsMember("see you"));
        chat.updateExtension(draft);
        assertEquals("see you", chat.getExtension(NamedConversationInfo.class).getName());
        // pin: the pinned conversation comes first in the recent list
        final List<Pair<ReadMarkSupport, Boolean>> pins = new ArrayList<>();
        // Updating the group with a ConversationExt_Up whose read time is now gives this observer
        // exactly one change. Giving the group the chat's last message then puts it first in the
        // recent list.
        group.observeExtension(ReadMarkSupport.class).subscribe(new Action1<Pair<ReadMarkSupport, Boolean>>() {
            @Override
            public void call(Pair<ReadMarkSupport, Boolean> change) {
                pins.add(change);
            }
        });
        ConversationExt_Up up = new ConversationExt_Up();
        up.setReadTime(System.currentTimeMillis());
        group.updateExtension(up);
        ((nd.sdp.android.im.core.im.conversation.AbstractConversation) group).setLastMessage2(chat.getLastMessage());
        assertSame(group, IMSDKInstanceHolder.INSTANCE.getConversationManager().getAllRecentConversations().get(0));
        assertEquals(1, pins.size());
        // no-disturb: set on the server, read, and synced (the server has grp-study on for alice)
        final Map<String, Boolean> changes = new HashMap<>();
        NoDisturbManager.INSTANCE.addNoDisturbObserver(new NoDisturbObserver() {
            @Override
            public void onNoDisturbStatusChanged(String conversationId, boolean isNoDisturb) {
                changes.put(conversationId, isNoDisturb);
            }
        });
        // Setting no-disturb on the server returns true, and reading it back locally gives true.
        // Before the sync, grp-study reads false.
        assertTrue(NoDisturbManager.INSTANCE.setNoDisturb(P2P_ALICE_BOB, true));
        assertTrue(NoDisturbManager.INSTANCE.isNoDisturb(P2P_ALICE_BOB));
        assertFalse(NoDisturbManager.INSTANCE.isNoDisturb("grp-study"));
        NoDisturbManager.INSTANCE.sync();
        // Waits up to 3 s for the sync to report grp-study as on.
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return Boolean.TRUE.equals(changes.get("grp-study"));
            }
        }));
        assertTrue(NoDisturbManager.INSTANCE.isNoDisturb("grp-study"));
        // The observer also received the change made by `setNoDisturb` for Bob's chat.
        assertTrue(changes.get(P2P_ALICE_BOB));
    }

    @Test
    public void translate_fetchedCachedAndStored() throws Exception {
        Map<String, String> defaults = new HashMap<>();
        defaults.put("course_done", "Course finished");
        LanguageManager languages = LanguageManager.getInstance();
        // `${course_done}` is replaced from the defaults map, giving "Course finished!".
        assertEquals("Course finished!", languages.translate("${course_done}!", "en,zh", defaults).toString());
        AppFactory.instance().setLanguageType(RuntimeEnvironment.getApplication(), ConfigUtils.LANGUAGE_TYPE.CHINESE);
        // not stored yet: the default text first, then the fetched one
        final List<String> texts = new ArrayList<>();
        // Only the second element of each emitted pair, the text, is recorded.
        languages.translateAsync("${course_done}!", "en,zh", defaults).subscribe(new Action1<Pair<CharSequence, CharSequence>>() {
            @Override
            public void call(Pair<CharSequence, CharSequence> pair) {
                texts.add(pair.second.toString());
            }
        });
        // Waits up to 5 s for both emissions.
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return texts.size() == 2;
            }
        }));
        assertEquals(Arrays.asList("Course finished!", "课程已完成!"), texts);
        // now from the cache and the database
        assertEquals("课程已完成!", languages.translate("${course_done}!", "en,zh", defaults).toString());
        // Exactly one stored resource row exists for the key course_done in zh.
        assertEquals(1, nd.sdp.android.im.core.language.LanguageResourceDb.queryResourceInfos("zh",
                new String[]{"course_done"}).size());
    }

    @Test
    public void groupSync_andGroupLookUp() throws Exception {
        // Both groups get a last message so that they appear in the recent list. The chat built by
        // `chatWith(1)` is reused through `mChat` for grp-old.
        Conversation group = MessageEntity.GROUP.getConversation("5001");
        Conversation teachers = IMSDKInstanceHolder.INSTANCE.getConversationManager()
                .createNewConversation("grp-old", "5099", nd.sdp.android.im.sdk.im.enumConst.EntityGroupType.GROUP);
        ((nd.sdp.android.im.core.im.conversation.AbstractConversation) group).setLastMessage2(chatWith(1).getLastMessage());
        ((nd.sdp.android.im.core.im.conversation.AbstractConversation) teachers).setLastMessage2(mChat.getLastMessage());
        // The conversation grp-study resolves to group 5001, and the local group 5001 is named
        // "Java study group".
        assertEquals("5001", EntityGroupLoader.fetchGroupByConversationId("grp-study").getGid());
        assertEquals("Java study group", _IMManager.instance.getMyGroups().getLocalGroupByGid(5001).getGroupName());
        // the synced list no longer has grp-old: it is cleared and leaves the recent list
        new ConversationFinderRegistry().getFinder(MessageEntity.GROUP).syncConversations(Arrays.asList("grp-study"));
        List<Conversation> recent = IMSDKInstanceHolder.INSTANCE.getConversationManager().getAllRecentConversations();
        assertTrue(recent.contains(group));
        assertFalse(recent.contains(teachers));
    }

    @Test
    public void aHeldGroupMessageComesInAtSync_evenWithNoRecentConversation() throws Exception {
        // held as a group message is when its group could not be looked up on arrival
        IMSDKInstanceHolder.INSTANCE.getUnknownMessagePool().addMessage(MessageConverter.createMessage(
                "Content-Type:text/plain\r\n\r\nMeeting at five", BOB, 1, 1000L, 1, "grp-study", false, 1));
        // The sync takes the held message into the grp-study conversation, even though no recent
        // conversation existed for it. The message then reads as that conversation's last text.
        new ConversationFinderRegistry().getFinder(MessageEntity.GROUP).syncConversations(Arrays.asList("grp-study"));
        Conversation group = _IMManager.instance.getConversation("grp-study");
        assertEquals("Meeting at five", ((TextMessageImpl) group.getLastMessage()).getText());
    }
}
