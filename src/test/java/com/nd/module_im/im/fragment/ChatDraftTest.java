package com.nd.module_im.im.fragment;

import static com.nd.module_im.im.ChatTestUtil.shows;
import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        ImSdkTestUtil.stop();
    }

    @Test
    public void draftKeptWhenLeavingTheChat() throws Exception {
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
        chat.pause().stop().destroy();

        final RecentConversationActivity recent = Robolectric.buildActivity(RecentConversationActivity.class).setup().get();
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return shows(recent.findViewById(R.id.im_recent_list), "[Draft]See you at 5");
            }
        }));

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, ActivityUtil.getChatIntent(
                RuntimeEnvironment.getApplication(), BOB, null, null, ChatFragment_P2P.class)).setup().get();
        ImSdkTestUtil.idle(500);
        assertEquals("See you at 5", ((EditText) again.findViewById(R.id.chat_input)).getText().toString());
    }
}
