/*
 * Plays through the rows of bob's messages in alice's chat, which setUp opens. The stub socket
 * server sends a clip, a picture, a link and three system notices. The test then waits for each
 * effect: the clip's downloaded file must match the stub bytes, and a tap must feed it to the
 * media player; the viewer's Save must write the picture's bytes; the link must start its
 * activity; and the notice buttons must show the accept and refuse texts. The helpers share mList:
 * shows polls it for a text, notice picks the last child row holding a text, and row climbs
 * parents to the enclosing list item.
 */
package com.nd.module_im.im.widget.chat_listitem;

import static com.nd.module_im.im.ChatTestUtil.find;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerFragment;
import com.nd.app.AppLauncher;
import com.nd.app.StubServers;
import com.nd.app.stubserver.ImSocketServer;
import com.nd.module_im.R;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.im.message.IAudioMessage;

/**
 * The rows of bob's messages in alice's chat: his clip is fetched from the server and a tap plays it;
 * his picture opens in the viewer, whose long-press menu saves it; his link opens its page; his friend
 * request is agreed, his group invitation refused and his application to alice's group let in on the
 * server, and a request handled already shows the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1200dp")
public class ChatMediaRowsTest {

    /**
     * A friend request from uid 10002, kept as a field because the same notice is sent twice.
     */
    private static final String FRIEND = "system:{\"cmd\":\"NTF_FRIEND\",\"type\":\"friend_requested\",\"uid\":10002,"
            + "\"content\":\"Bob asks to be your friend\"}";

    /**
     * Both fields are set in setUp for each test.
     */
    private ChatActivity mChat;
    private ViewGroup mList;

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
        mChat = ChatTestUtil.openChatWithBob();
        mList = (ViewGroup) mChat.findViewById(R.id.list);
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void playViewOpenAgreeRefuse() throws Exception {
        final List<DataSource> played = new ArrayList<>();
        // The provider records every data source the player asks about and reports a 3000 ms clip
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        ImSocketServer server = StubServers.getImSocketServer();
        // The clip row is found below by its 3" label.
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("audio:stubs/data/weibo/voice.mp3,3"));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("picture:stubs/data/im/gallery/forest.png"));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("link:cmp://com.nd.social.im/recent Recent chats"));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent(FRIEND));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("system:{\"cmd\":\"NTF_GROUP\",\"type\":"
                + "\"group_invited\",\"gid\":5003,\"uid\":10002,\"content\":\"Bob invites you to Campus photography\"}"));
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("system:{\"cmd\":\"NTF_GROUP\",\"type\":"
                + "\"group_join_requested\",\"gid\":5005,\"uid\":10002,\"content\":\"Bob asks to join Old class 2020\"}"));
        // Waiting on the last notice sent gives the rows before it time to arrive.
        assertTrue(shows("Bob asks to join Old class 2020"));

        // the clip: downloaded from the server when its row shows, played on a tap
        final View clip = (View) find(mList, "3\"").getParent();
        // The message's transmit file is where the download lands.
        final File audio = ((IAudioMessage) row(clip).getData()).getAudioFile().getTransmitFile();
        final byte[] bytes = Files.readAllBytes(new File("stubs/data/weibo/voice.mp3").toPath());
        // Polls for up to 8000 ms until the downloaded length matches the stub file, and then
        // compares every byte.
        assertTrue(idleUntil(8000, () -> audio.length() == bytes.length));
        assertArrayEquals(bytes, Files.readAllBytes(audio.toPath()));
        clip.performClick();
        // Exactly one data source must have been asked for, and it must be the downloaded file's
        // path.
        assertEquals(Arrays.asList(DataSource.toDataSource(audio.getAbsolutePath())), played);
        // The unread marker has to disappear once the clip is played.
        assertTrue(idleUntil(2000, () -> clip.findViewById(R.id.im_chat_item_voice_unread).getVisibility() == View.GONE));

        // the picture: the viewer shows it, its long-press menu saves the server's bytes
        mList.findViewById(R.id.im_chat_item_picture_imageview).performClick();
        final ArrayList<View> pages = new ArrayList<>();
        // Polls for the viewer fragment, found by its class-name tag, and for its first page,
        // found by the content description photo_page_0, until that page is long-clickable.
        assertTrue(idleUntil(8000, () -> {
            PhotoViewPagerFragment viewer = (PhotoViewPagerFragment) mChat.getSupportFragmentManager()
                    .findFragmentByTag(PhotoViewPagerFragment.class.getName());
            // findViewsWithText adds to the list, so the list is cleared before each poll.
            pages.clear();
            if (viewer != null && viewer.getView() != null) {
                viewer.getView().findViewsWithText(pages, "photo_page_0", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            }
            return !pages.isEmpty() && pages.get(0).isLongClickable();
        }));
        pages.get(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the "Save" item by its index in the dialog's list.
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("Save"));
        // The toast reads "Saved to " followed by the path, so removing the prefix leaves the
        // saved file's path.
        String saved = ShadowToast.getTextOfLatestToast().replace("Saved to ", "");
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/im/gallery/forest.png").toPath()),
                Files.readAllBytes(new File(saved).toPath()));
        pages.get(0).performClick();
        ImSdkTestUtil.idle(300);

        // the link: its cmp:// page opens
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts do not count
        }
        ((View) find(mList, "Recent chats").getParent()).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.nd.module_im.im.activity.RecentConversationActivity", opened.getComponent().getClassName());

        // the notices: agree to the friend request, refuse the invitation; the same request again is
        // answered by the server as handled already
        notice("Bob asks to be your friend").findViewById(R.id.tvAgree).performClick();
        // The friend request's agree shows the accept text.
        assertTrue(shows(mChat.getString(R.string.im_chat_friend_request_accept_text)));
        notice("Bob invites you to Campus photography").findViewById(R.id.tvRefuse).performClick();
        // Refusing the group invitation shows the refuse text, from the same string set.
        assertTrue(shows(mChat.getString(R.string.im_chat_friend_request_refuse_text)));
        notice("Bob asks to join Old class 2020").findViewById(R.id.tvAgree).performClick();
        // The join request is answered by the server, so the test polls for the accept text inside
        // that notice row.
        assertTrue(idleUntil(8000, () -> find(notice("Bob asks to join Old class 2020"),
                mChat.getString(R.string.im_chat_friend_request_accept_text)) != null));
        // The same request again adds a new row, and notice returns the last match, which is that
        // new row.
        server.sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent(FRIEND));
        assertTrue(idleUntil(8000, () -> notice("Bob asks to be your friend").findViewById(R.id.tvAgree).isShown()));
        notice("Bob asks to be your friend").findViewById(R.id.tvAgree).performClick();
        // This text is the server's answer for a request already handled.
        assertTrue(shows("好友请求不存在"));
    }

    private boolean shows(final String text) throws Exception {
        // Polls the list for up to 10000 ms.
        return idleUntil(10000, () -> find(mList, text) != null);
    }

    /** The last notice row with the text. */
    private View notice(String text) {
        // Every child is checked and each match overwrites the last, so the result is the last
        // matching row, or null if none matches.
        View found = null;
        for (int i = 0; i < mList.getChildCount(); i++) {
            if (find(mList.getChildAt(i), text) != null) {
                found = mList.getChildAt(i);
            }
        }
        return found;
    }

    private static IChatListItem row(View view) {
        // Climbs parents until it reaches a list item; a view with no such ancestor ends in an
        // exception once the chain leaves the views.
        return view instanceof IChatListItem ? (IChatListItem) view : row((View) view.getParent());
    }
}
