/*
 * Covers how the recent conversation list keeps chat state. One test types a draft into Alice's
 * chat with Bob and takes the chat through pause, stop and destroy. It then expects the recent
 * list to show the draft with its tag, and a reopened chat to hold it in the input. The other test
 * holds the RxJava io scheduler with a TestScheduler so the group row's sender lookup is late. A
 * newer message then moves Bob's chat onto that row, and once the lookup is released the test
 * checks that each row still shows its own conversation.
 */
package com.nd.module_im.im.fragment;

import static com.nd.module_im.im.ChatTestUtil.shows;
import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.arrive;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static nd.sdp.android.im.ImSdkTestUtil.notifySdk;
import static nd.sdp.android.im.ImSdkTestUtil.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.nd.app.StubServers;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.activity.RecentConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Alice leaves her chat with bob with a half-written text: the recent list shows it as the draft,
 * and the chat opens with it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDraftTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        // Resets the io scheduler hook before stopping, so a TestScheduler installed by a test,
        // passed or failed, can't hold io work in later tests.
        RxJavaHooks.setOnIOScheduler(null);
        ImSdkTestUtil.stop();
    }

    @Test
    public void draftKeptWhenLeavingTheChat() throws Exception {
        // Bob's message creates the conversation, and the chat is opened only once the SDK has it.
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB, "Content-Type:text/plain\r\n\r\nAre you coming?");
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return _IMManager.instance.getConversation(P2P_ALICE_BOB) != null;
            }
        }));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, ActivityUtil.getChatIntent(
                RuntimeEnvironment.getApplication(), BOB, null, null, ChatFragment_P2P.class)).setup();
        ImSdkTestUtil.idle(1000);
        ((EditText) chat.get().findViewById(R.id.chat_input)).setText("See you at 5");
        // Taking the chat through the full lifecycle is what leaves the half-written text as the
        // draft.
        chat.pause().stop().destroy();

        final RecentConversationActivity recent = Robolectric.buildActivity(RecentConversationActivity.class).setup().get();
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                // The recent row shows the draft prefixed with [Draft].
                return shows(recent.findViewById(R.id.im_recent_list), "[Draft]See you at 5");
            }
        }));

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, ActivityUtil.getChatIntent(
                RuntimeEnvironment.getApplication(), BOB, null, null, ChatFragment_P2P.class)).setup().get();
        ImSdkTestUtil.idle(500);
        assertEquals("See you at 5", ((EditText) again.findViewById(R.id.chat_input)).getText().toString());
    }

    /** A message of the conversation arrives, as the IM server pushes it, i seconds from now. */
    private static void receive(String conversationId, int type, String sender, int i, String text) {
        // The message id puts the seconds of now plus i in the high 32 bits and i in the low bits,
        // so a larger i gives a later, distinct id. For i = 3 and now at 1,000 s it is (1003 <<
        // 32) | 3. The + binds before << and << before |, so no brackets are needed.
        notifySdk(one(arrive(conversationId, type, sender, i, (System.currentTimeMillis() / 1000 + i) << 32 | i,
                i, "text/plain", text)));
    }

    @Test
    public void aRowReusedForBobsChatIsNotOverwrittenByTheLateLastMessageOfTheGroup() throws Exception {
        // the group's last message shows its sender's name, looked up on the io scheduler (held here)
        receive(P2P_ALICE_BOB, 0, BOB, 1, "Hi");
        // The group message, with i = 2, is newer than Bob's first, with i = 1, so the group
        // starts on the top row.
        receive("grp-study", 1, "10003", 2, "Meeting at five");
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                Conversation bob = _IMManager.instance.getConversation(P2P_ALICE_BOB);
                Conversation group = _IMManager.instance.getConversation("grp-study");
                return bob != null && group != null && bob.getLastMessage() != null && group.getLastMessage() != null;
            }
        }));
        // From here on, work sent to the io scheduler runs only when triggerActions is called.
        final TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return io;
            }
        });
        // The list is built with the group on top, and its sender lookup goes to the held
        // scheduler.
        RecentConversationActivity recent = Robolectric.buildActivity(RecentConversationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) recent.findViewById(R.id.im_recent_list);
        // bob's newer message puts his chat on top: the group's row now shows it
        receive(P2P_ALICE_BOB, 0, BOB, 3, "Are you coming?");
        // Bob's message with i = 3 now tops the list. The row at position 0, which showed the
        // group, now shows his text.
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() == 2 && shows(list.getChildAt(0), "Are you coming?");
            }
        }));
        // Releases the held lookup, which now completes after its row has been reused.
        io.triggerActions();
        ImSdkTestUtil.idle(300);
        // Row 0 must keep Bob's text, and row 1 must show the group message with its sender 10003,
        // so the late result reached only the group's row.
        assertTrue(shows(list.getChildAt(0), "Are you coming?"));
        assertTrue(shows(list.getChildAt(1), "10003：Meeting at five"));
    }
}
