/*
 * Checks the global search end to end with the IM SDK started for a signed-in user. The test
 * creates a P2P conversation with an assistant and gives it a last message so it counts among the
 * recent ones. It then types a key into the search activity, waits for the results list to fill,
 * clicks the hit and reads the extras of the chat Intent that click starts. A second key with no
 * match must empty the list. tearDown stops the SDK after each test.
 */
package com.nd.module_im.search_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.search_v2.activity.GlobalSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.AbstractConversation;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.MessageFactory;

/**
 * The global search finds the user's assistant (agent) conversations by the assistant's name.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentSearchTest {

    @After
    public void tearDown() throws Exception {
        // Pairs with signInAndStart in the test; as an @After method it also runs when an
        // assertion has failed.
        ImSdkTestUtil.stop();
    }

    @Test
    public void findsTheAgentConversationByNameAndOpensItsChat() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
        // a chat with the course helper assistant that has a message, so it is among the recent ones
        Conversation agent = IMSDKInstanceHolder.INSTANCE.getConversationManager()
                .createNewConversation("agent-course-helper", "281474976720100", EntityGroupType.P2P);
        // The message is stamped with the current time before it is set as the conversation's last
        // message.
        SDPMessageImpl message = (SDPMessageImpl) MessageFactory.createTextMessage("Your course starts at 9");
        message.setTime(System.currentTimeMillis());
        ((AbstractConversation) agent).setLastMessage2(message);

        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.im_search_list);
        EditText key = (EditText) search.findViewById(R.id.im_search_key);
        key.setText("helper");
        // idleUntil polls for up to 5000 ms until the list holds two rows: a section heading and
        // the single hit, which the next two asserts read by position.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> list.getCount() == 2));
        assertEquals("Assistants", list.getAdapter().getItem(0).toString());
        assertEquals("Course helper", list.getAdapter().getItem(1).toString());

        // Row 1 is the hit; row 0 is the "Assistants" heading.
        shadowOf(list).performItemClick(1);
        Intent chat = shadowOf(search).getNextStartedActivity();
        // The chat Intent carries the same contact ID and conversation ID that
        // createNewConversation was given, so the chat opens that conversation.
        assertEquals("281474976720100", chat.getStringExtra("contactId"));
        assertEquals("agent-course-helper", chat.getStringExtra("conversationId"));

        // a name no assistant has finds nothing
        key.setText("teacher");
        // With no hit the heading row is not shown either, so the count drops to 0, not 1.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> list.getCount() == 0));
    }
}
