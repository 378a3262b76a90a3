package com.nd.module_im.im.activity;

import static com.nd.module_im.im.ChatTestUtil.row;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.app.StubServers;
import com.nd.module_im.R;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * Alice's chat with bob: a text shows its progress while it goes out and is recalled from the
 * long-press menu; a picture sent without a network shows the failed icon, a tap on it is refused
 * while still offline and resends it once the network is back; held on, it is deleted. A text sent in
 * the chat opened while the servers are down goes out once they are back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void statusRecallDeleteResend() throws Exception {
        final ChatActivity chat = ChatTestUtil.openChatWithBob();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);

        // sending: the row shows its progress until the server's answer comes back
        ((EditText) chat.findViewById(R.id.chat_input)).setText("Recall me");
        chat.findViewById(R.id.chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(list, "Recall me").findViewById(R.id.chat_item_progressbar).getVisibility());
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                View row = row(list, "Recall me");
                return row != null && ((IChatListItem) row).getData().getStatus() == MessageStatus.SEND_SUCCESS
                        && row.findViewById(R.id.chat_item_progressbar).getVisibility() == View.GONE;
            }
        }));

        // recall: the row turns into the notice, and the server has the message recalled for bob
        final ISDPMessage recalled = ((IChatListItem) row(list, "Recall me")).getData();
        choose(row(list, "Recall me"), "Recall");
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return row(list, "You recalled a message") != null && row(list, "Recall me") == null;
            }
        }));
        assertTrue(StubServers.getImSocketServer().isRecalled(P2P_ALICE_BOB, recalled.getMsgId()));

        // a picture without a network fails; a tap while offline is refused, one back online resends
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(new File("stubs/data/im/gallery/beach.png").getAbsolutePath());
        chat.onActivityResult(19, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_PHOTOS_V2", new PhotoPickerResult(paths, false)));
        final View[] picture = new View[1];
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                picture[0] = rowHolding(list, R.id.im_chat_item_picture_imageview);
                return picture[0] != null && picture[0].findViewById(R.id.chat_item_send_failed).isShown();
            }
        }));
        picture[0].findViewById(R.id.chat_item_send_failed).performClick();
        assertEquals("Connection failed, check the network", ShadowToast.getTextOfLatestToast());
        assertEquals(MessageStatus.SEND_FAIL, ((IChatListItem) picture[0]).getData().getStatus());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        rowHolding(list, R.id.im_chat_item_picture_imageview).findViewById(R.id.chat_item_send_failed).performClick();
        assertTrue(idleUntil(10000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                View row = rowHolding(list, R.id.im_chat_item_picture_imageview);
                return row != null && ((IChatListItem) row).getData().getStatus() == MessageStatus.SEND_SUCCESS
                        && !row.findViewById(R.id.chat_item_send_failed).isShown();
            }
        }));

        // delete, held on the picture: the row goes, on this device only
        choose(rowHolding(list, R.id.im_chat_item_picture_imageview).findViewById(R.id.im_chat_item_picture_imageview),
                "Delete");
        ImSdkTestUtil.idle(300);
        assertNull(rowHolding(list, R.id.im_chat_item_picture_imageview));
    }

    @Test
    public void chatOpenedWhileServersDown_textGoesOutOnceBack() throws Exception {
        StubServers.stop();
        final ChatActivity chat = ChatTestUtil.openChatWithBob();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        ImSdkTestUtil.idle(1000);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("Are you there");
        chat.findViewById(R.id.chat_send).performClick();
        ImSdkTestUtil.idle(1000);
        assertEquals(View.VISIBLE, row(list, "Are you there").findViewById(R.id.chat_item_progressbar).getVisibility());

        StubServers.start();
        assertTrue(idleUntil(20000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                View row = row(list, "Are you there");
                return row != null && ((IChatListItem) row).getData().getStatus() == MessageStatus.SEND_SUCCESS
                        && row.findViewById(R.id.chat_item_progressbar).getVisibility() == View.GONE;
            }
        }));
        assertEquals(P2P_ALICE_BOB, ((IChatListItem) row(list, "Are you there")).getData().getConversationId());
    }

    /** Holds the view (a row or its content) and taps the item of its menu. */
    private static void choose(View view, String item) {
        assertNotNull(view);
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        fail("no menu item " + item);
    }

    /** The row of the list that holds a view of that id, or null. */
    private static View rowHolding(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
