/*
 * Signs alice in and opens the P2P chat with BOB through the chat intent. Then the local IM socket
 * stub sends a text into P2P_ALICE_BOB as sender 10002, and the test waits for that text to render
 * in the list. Next the stub recalls the message, and the test waits for the recall notice to take
 * its place. The stub's recallAs reports whether it found a message to recall.
 */
package com.nd.module_im.im.fragment;

import static com.nd.module_im.im.ChatTestUtil.shows;
import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.app.StubServers;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nd.sdp.android.im.ImSdkTestUtil;

/**
 * Bob recalls his message from his client while alice has their chat open: the local IM server tells
 * alice, whose chat shows "Bob recalled a message" instead of the text. A second recall finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecallTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void recallByTheOtherUser() throws Exception {
        // setup() takes the activity through create, start and resume, so the list is in place
        // before the stub server sends anything.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ActivityUtil.getChatIntent(
                RuntimeEnvironment.getApplication(), BOB, null, null, ChatFragment_P2P.class)).setup().get();
        final View list = chat.findViewById(R.id.list);
        // The raw payload is a header block, a blank line, then the body; the text/plain header
        // makes it a plain text message.
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB, "Content-Type:text/plain\r\n\r\nWrong chat, sorry");
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return shows(list, "Wrong chat, sorry");
            }
        }));
        assertTrue(StubServers.getImSocketServer().recallAs(10002, P2P_ALICE_BOB));
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                // Both checks are needed: the notice could appear while the original row is still
                // shown.
                return shows(list, "Bob recalled a message") && !shows(list, "Wrong chat, sorry");
            }
        }));
        assertFalse(StubServers.getImSocketServer().recallAs(10002, P2P_ALICE_BOB));
    }
}
