package com.nd.module_im.im.fragment;

import static com.nd.module_im.im.ChatTestUtil.find;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.app.AppLauncher;
import com.nd.app.StubServers;
import com.nd.app.stubserver.ImSocketServer;
import com.nd.module_im.R;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nd.sdp.android.im.ImSdkTestUtil;

/**
 * Alice's chat with bob is open while bob's client sends a text, a picture, an audio clip, a link,
 * a friend-request notice, a text in two languages (shown in the device's) and a message of a kind
 * this version does not know: each shows as its row;
 * a notice that is no JSON is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h900dp")
public class ChatReceiveTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void liveMessagesOfEveryKindShow() throws Exception {
        ChatActivity chat = ChatTestUtil.openChatWithBob();
        final ViewGroup list = (ViewGroup) chat.findViewById(R.id.list);
        ImSocketServer server = StubServers.getImSocketServer();
        server.sendAs(10002, P2P_ALICE_BOB, "Content-Type:text/plain\r\n\r\nSee the photo");
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("picture:stubs/data/im/gallery/beach.png"));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("audio:stubs/data/weibo/voice.mp3,3"));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("link:http://127.0.0.1:18092/news/list.html Campus news"));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("system:{\"cmd\":\"NTF_FRIEND\","
                + "\"type\":\"friend_requested\",\"uid\":10002,\"content\":\"Bob asks to be your friend\"}"));
        // in Chinese first; the device's English text comes from the server's language resources
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("lang:zh,en {\"course_done\":\"课程已完成\"} ${course_done}!"));
        server.sendAs(10002, P2P_ALICE_BOB, "Content-Type:vote/xml\r\n\r\n<vote/>");
        server.sendAs(10002, P2P_ALICE_BOB, "Content-Type:ntf/json\r\n\r\n{broken");
        final String unknown = chat.getString(R.string.im_chat_unknown_message);
        assertTrue(idleUntil(10000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                ImageView picture = (ImageView) list.findViewById(R.id.im_chat_item_picture_imageview);
                // the picture's bytes came from the server when the loader has shown it cropped
                return find(list, "See the photo") != null && find(list, "3\"") != null
                        && find(list, "Campus news") != null && find(list, "Bob asks to be your friend") != null
                        && find(list, unknown) != null && find(list, "Course finished!") != null && picture != null
                        && picture.getScaleType() == ImageView.ScaleType.CENTER_CROP;
            }
        }));
        View notice = (View) find(list, "Bob asks to be your friend").getParent();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.tvAgree).getVisibility());
        // a notice that is no JSON is left out
        assertNull(find(list, chat.getString(R.string.im_chat_system_message)));
    }
}
