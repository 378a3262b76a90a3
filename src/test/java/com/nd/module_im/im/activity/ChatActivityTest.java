/*
 * Opens Alice's chat with Bob as his recent-list row does and checks both directions of a text.
 * Her sent text and a reply pushed as Bob must each show up as a row. A second test opens a group
 * chat with an id Alice has no group for and expects the page to finish at once.
 */
package com.nd.module_im.im.activity;

import static com.nd.module_im.im.ChatTestUtil.shows;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.nd.app.StubServers;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.fragment.ChatFragment_Group;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nd.sdp.android.im.ImSdkTestUtil;

/**
 * Alice's chat with bob: her text goes out and shows as a row; bob's reply (the local IM server
 * sends as bob) shows as a row too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Each test starts with Alice signed in.
     */
    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void sendAndReceive() throws Exception {
        final ChatActivity chat = ChatTestUtil.openChatWithBob();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("Hello bob");
        chat.findViewById(R.id.chat_send).performClick();
        // The row may appear only after some idling, so up to 8 s is allowed.
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return shows(list, "Hello bob");
            }
        }));
        // The raw message is a header, a blank line (CRLF CRLF) and the body. Only the body "Hi
        // alice" should show in the row.
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB, "Content-Type:text/plain\r\n\r\nHi alice");
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return shows(list, "Hi alice");
            }
        }));
    }

    @Test
    public void unknownGroupClosesTheChat() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ActivityUtil.getChatIntent(
                RuntimeEnvironment.getApplication(), "5999", null, null, ChatFragment_Group.class)).setup().get();
        // Checked right after setup, without any idling.
        assertTrue(chat.isFinishing());
    }
}
