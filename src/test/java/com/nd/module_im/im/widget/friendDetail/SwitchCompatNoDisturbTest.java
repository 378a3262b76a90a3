/*
 * Opens alice's chat with bob, waits until the conversation has loaded, and follows the toolbar's
 * detail item to ChatDetailActivity. That activity is built by hand from the captured intent,
 * because Robolectric records starts without launching them. The do-not-disturb switch is then
 * tapped twice. On the first tap the shadow ConnectivityManager reports a disconnected network, so
 * the switch must stay off and show a toast. On the second the saved network is back, and the test
 * polls until the switch is enabled again and NoDisturbManager reports the conversation as muted.
 */
package com.nd.module_im.im.widget.friendDetail;

import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import com.nd.module_im.R;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.activity.ChatDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;

/**
 * The do-not-disturb switch of alice's chat with bob, on the settings page that the chat's toolbar
 * menu opens: without a network the tap is undone with a notice; with one the setting goes to the
 * IM SDK's server and the switch stays on.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchCompatNoDisturbTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void toggle() throws Exception {
        ChatActivity chat = ChatTestUtil.openChatWithBob();
        final Conversation conversation = MessageEntity.PERSON.getConversation(BOB);
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return ((ObservableConversation) conversation).getTitle() != null;
            }
        }));
        // The id is used both to check the detail intent and to query NoDisturbManager at the end.
        final String id = conversation.getConversationId();

        // the chat's toolbar menu opens its settings page
        assertTrue(shadowOf(chat).clickMenuItem(R.id.chat_menu_detail));
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("conversationId"));
        // setup() takes the activity through create, start and resume, so its views exist.
        AppCompatActivity activity = Robolectric.buildActivity(ChatDetailActivity.class, detail).setup().get();
        final SwitchCompatNoDisturb toggle = (SwitchCompatNoDisturb) activity.findViewById(R.id.chat_detail_no_disturb);
        assertFalse(toggle.isChecked());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved so it can be put back for the second tap.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The entry is flagged available, but its state is DISCONNECTED, which is what the switch
        // must treat as offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        toggle.performClick();
        // The tap has to be undone, leaving the switch off.
        assertFalse(toggle.isChecked());
        assertEquals("No network, try again later", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        toggle.performClick();
        // Waiting for isEnabled as well means the switch has settled before the checked state is
        // read.
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return toggle.isEnabled() && NoDisturbManager.INSTANCE.isNoDisturb(id);
            }
        }));
        assertTrue(toggle.isChecked());
    }
}
