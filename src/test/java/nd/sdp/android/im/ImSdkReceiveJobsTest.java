/*
 * Tests the receive path by handing Bundles straight to the SDK through notifySdk, then polling
 * with idleUntil until storage, unread counts or the recorder show the expected state. setUp
 * creates the recorder mRec before signing alice in, and tearDown stops the SDK after each test.
 * The tests cover batches of text messages, a message owned by another user, a peer recall, an
 * @-mention, a module event, connection status and kick-off codes, looking up conversations of
 * each kind, reconnecting after the network returns, and whether the received-message stream
 * replays earlier items.
 */
package nd.sdp.android.im;

import static nd.sdp.android.im.ImSdkTestUtil.ALICE;
import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.arrive;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static nd.sdp.android.im.ImSdkTestUtil.notifySdk;
import static nd.sdp.android.im.ImSdkTestUtil.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.AtMeSupport;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.observer.ConversationObserver;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Receiving: the transport's notifications reach the SDK's notify service, messages are stored in the
 * user's database and handed to the observers, as the chat screen sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSdkReceiveJobsTest {

    /**
     * Collects what the SDK hands to its observers: received and recalled messages, connection
     * statuses and a count of forced-offline events.
     */
    private ImSdkTestUtil.Recorder mRec;

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Before
    public void setUp() throws Exception {
        mRec = ImSdkTestUtil.record();
        ImSdkTestUtil.signInAndStart("alice");
    }

    /**
     * Builds a Bundle with an int under "CODE" and the messages, in argument order, as a
     * parcelable list under "MSGES".
     */
    private static Bundle batch(int code, SDPArriveMessage... messages) {
        Bundle bundle = new Bundle();
        bundle.putInt("CODE", code);
        ArrayList<SDPArriveMessage> list = new ArrayList<>();
        for (SDPArriveMessage message : messages) {
            list.add(message);
        }
        bundle.putParcelableArrayList("MSGES", list);
        return bundle;
    }

    /**
     * The conversation may appear only after the first message is processed, so it is polled for
     * up to 3000 ms. The one-slot array lets the anonymous class hand back the result, because
     * captured locals must be effectively final. Returns null if the wait times out.
     */
    private Conversation bobChat() throws Exception {
        final Conversation[] found = new Conversation[1];
        idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                found[0] = _IMManager.instance.getConversation(P2P_ALICE_BOB);
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void receiveOneBatchAndInbox_storedCountedAndDispatched() throws Exception {
        notifySdk(one(arrive(P2P_ALICE_BOB, 0, BOB, 1, 1000, 1, "text/plain", "Hi Alice")));
        final Conversation chat = bobChat();
        assertNotNull(chat);
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return mRec.received.size() == 1;
            }
        }));
        final List<ISDPMessage> inChat = new ArrayList<>();
        // The observer is added after the first message has arrived, so inChat can only count
        // messages delivered after this point.
        chat.addObserver(new ConversationObserver() {
            @Override
            public void onMessageReceived(ISDPMessage message) {
                inChat.add(message);
            }

            @Override
            public void onMessageSend(ISDPMessage message) {
            }

            @Override
            public void onMessageRecalled(ISDPMessage message) {
            }

            @Override
            public void onMessageDeleted(ISDPMessage message, String conversationId) {
            }
        });
        assertEquals(BOB, chat.getContactId());
        assertEquals("Hi Alice", ((nd.sdp.android.im.core.im.messageImpl.TextMessageImpl) mRec.received.get(0)).getText());

        // Three more messages arrive in two bundles with different codes. The wait ends once all
        // four messages, including the first, are stored.
        notifySdk(batch(20029, arrive(P2P_ALICE_BOB, 0, BOB, 2, 2000, 2, "text/plain", "Second"),
                arrive(P2P_ALICE_BOB, 0, BOB, 3, 3000, 3, "text/plain", "Third")));
        notifySdk(batch(20030, arrive(P2P_ALICE_BOB, 0, BOB, 4, 4000, 4, "text/plain", "Fetched")));
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return chat.getMessagesBefore(null, 10).size() == 4;
            }
        }));
        // The chat observer sees only two of those three messages, while the unread count covers
        // all four stored messages.
        assertEquals(2, inChat.size());
        assertEquals(4, chat.getUnreadCount());
        assertEquals("Fetched", ((nd.sdp.android.im.core.im.messageImpl.TextMessageImpl) chat.getLastMessage()).getText());
        // a message of another user's inbox is not taken
        SDPArriveMessage other = arrive(P2P_ALICE_BOB, 0, BOB, 5, 5000, 5, "text/plain", "not mine");
        other.ownerUid = 99;
        notifySdk(one(other));
        // Nothing observable changes when a message is dropped, so a fixed 300 ms idle stands in
        // for polling before the count is checked again.
        ImSdkTestUtil.idle(300);
        assertEquals(4, chat.getMessagesBefore(null, 10).size());
    }

    @Test
    public void peerRecall_marksTheOriginalAndLowersUnread() throws Exception {
        notifySdk(one(arrive(P2P_ALICE_BOB, 0, BOB, 1, 1000, 1, "text/plain", "oops")));
        final Conversation chat = bobChat();
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return chat.getUnreadCount() == 1;
            }
        }));
        // The 1000 in msg_time matches the value passed to arrive for the first message, and so
        // names that message as the one to recall.
        notifySdk(one(arrive(P2P_ALICE_BOB, 0, BOB, 2, 2000, 2, "ctl/json",
                "{\"type\":\"RECALL_MESSAGE\",\"msg_time\":1000}")));
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return mRec.recalled.size() == 1;
            }
        }));
        // The recalled copy handed to the observer carries RECALL_RECEIVED.
        assertEquals(RecallFlag.RECALL_RECEIVED.getValue(), mRec.recalled.get(0).getRecallFlag());
        assertTrue(idleUntil(2000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                // Both checks sit in one condition, so the wait ends only when the unread count
                // has dropped and the stored flag is set.
                return chat.getUnreadCount() == 0
                        && chat.getMessagesBefore(null, 10).get(0).getRecallFlag() == RecallFlag.RECALL_RECEIVED.getValue();
            }
        }));
    }

    @Test
    public void atMeMessage_addsTheAtMeExtension_markReadClearsIt() throws Exception {
        SDPArriveMessage at = arrive(P2P_ALICE_BOB, 0, BOB, 1, 1000, 1, "text/plain", "@Alice look");
        // The content is rebuilt by hand with a Content-At header naming alice's uid. The blank
        // line separates the headers from the body.
        at.content = "Content-Type:text/plain\r\nContent-At:" + ALICE + "\r\n\r\n@Alice look";
        notifySdk(one(at));
        final Conversation chat = bobChat();
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                // the message is stored and counted after the @me extension: wait for both
                return chat.getExtension(AtMeSupport.class) != null && chat.getUnreadCount() == 1;
            }
        }));
        assertEquals(1, chat.getExtension(AtMeSupport.class).getAtMeInfos().size());
        // Marking everything read both removes the @me extension and zeroes the unread count.
        chat.markAllMessagesRead();
        assertNull(chat.getExtension(AtMeSupport.class));
        assertEquals(0, chat.getUnreadCount());
    }

    @Test
    public void moduleEvent_isTriggeredOnTheComponents_notShown() throws Exception {
        final List<MapScriptable> events = new ArrayList<>();
        // The listener is registered under the same event name the message carries, and it
        // receives the message's param object.
        AppFactory.instance().registerEventListener("course_reminder", new AppFactory.EventListener() {
            @Override
            public void onEvent(android.content.Context context, MapScriptable param) {
                events.add(param);
            }
        });
        notifySdk(one(arrive(P2P_ALICE_BOB, 0, BOB, 1, 1000, 1, "event/json",
                "{\"event\":\"course_reminder\",\"param\":{\"course\":\"c1\"}}")));
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return events.size() == 1;
            }
        }));
        assertEquals("c1", events.get(0).get("course"));
        // The event message never reaches the received-message observers.
        assertTrue(mRec.received.isEmpty());
    }

    @Test
    public void connectionStatusAndKickOff_reachTheObservers() throws Exception {
        // A status bundle carries CODE 20020 with STATUS 2, which the assertion expects to show up
        // as CONNECT. The kick bundle carries only its code.
        Bundle status = new Bundle();
        status.putInt("CODE", 20020);
        status.putInt("STATUS", 2);
        notifySdk(status);
        Bundle kick = new Bundle();
        kick.putInt("CODE", 20025);
        notifySdk(kick);
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                // forceOffline must equal exactly 1, so the kick must be reported once.
                return mRec.status.contains(IMConnectionStatus.CONNECT) && mRec.forceOffline == 1;
            }
        }));
    }

    @Test
    public void findConversation_personGroupAndPublicAccount() throws Exception {
        // For a person id the conversation id is resolved asynchronously, so it is polled. The
        // contact id, by contrast, is set right away.
        final Conversation person = MessageEntity.getType(BOB, false).getConversation(BOB);
        assertEquals(BOB, person.getContactId());
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return P2P_ALICE_BOB.equals(person.getConversationId());
            }
        }));
        // The group conversation id is checked without polling. The long id is classified as
        // PUBLIC_NUMBER and maps to conversation 600001. An unknown group id gives null.
        Conversation group = MessageEntity.getType("5001", true).getConversation("5001");
        assertEquals("grp-study", group.getConversationId());
        assertEquals(MessageEntity.PUBLIC_NUMBER, MessageEntity.getType("2814749767201010", false));
        assertEquals("600001", MessageEntity.PUBLIC_NUMBER.getConversation("2814749767201010").getConversationId());
        assertNull(MessageEntity.GROUP.getConversation("9999"));
    }

    @Test
    public void aChatOpenedWithoutNetwork_getsItsConversationWhenIMReconnectsWithTheNetworkBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored later. The shadow's null active
        // network makes the device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The conversation is requested while offline, so its id is not resolved yet.
        final Conversation person = MessageEntity.getType(BOB, false).getConversation(BOB);
        Bundle connected = new Bundle();
        connected.putInt("CODE", 20020);
        connected.putInt("STATUS", 2);
        // IM reconnects while the device is still offline, then again with the network back
        notifySdk(connected);
        // The first CONNECT is awaited before the network is restored, so the two reconnects
        // happen in order.
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return mRec.status.contains(IMConnectionStatus.CONNECT);
            }
        }));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The second connect bundle, sent with the network back, is what the final wait expects to
        // fill in the conversation id.
        notifySdk(connected);
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return P2P_ALICE_BOB.equals(person.getConversationId());
            }
        }));
    }

    @Test
    public void aLaterSubscriber_getsNoMessageReceivedBefore() throws Exception {
        notifySdk(one(arrive(P2P_ALICE_BOB, 0, BOB, 1, 1000, 1, "text/plain", "Hi Alice")));
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return mRec.received.size() == 1;
            }
        }));
        // as the notifications subscribe again at the next sign-in
        final List<ISDPMessage> late = new ArrayList<>();
        // The subscription is dropped right after subscribing, so only items delivered during
        // subscribe itself can reach late. An empty list shows the earlier message was not
        // replayed.
        Subscription subscription = MessageDispatcher.instance.getMsgReceived().subscribe(new Action1<ISDPMessage>() {
            @Override
            public void call(ISDPMessage message) {
                late.add(message);
            }
        });
        subscription.unsubscribe();
        assertTrue(late.isEmpty());
    }
}
