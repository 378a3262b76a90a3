/*
 * Drives the chat's "+" menu end to end in Robolectric for a signed-in alice. The test opens the
 * chat with bob and checks the eight labels, then taps the camera, net disk, collection and
 * assignment entries in turn. For each picker entry it reads the started intent and request code
 * from the activity shadow, hands a result back with receiveResult, and then waits on the
 * conversation's last message or a registered app event. One chat, one grid and one shadow are
 * shared by every step, and each section reopens the menu with chat_more before tapping.
 */
package com.nd.module_im.im.widget.chat_bottom;

import static com.nd.module_im.im.ChatTestUtil.findGrid;
import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.sdp.common.photopicker.PreviewActivity;
import com.nd.android.social.collection.CollectionActivity;
import com.nd.android.social.netdisk.NetDiskActivity;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.IFileMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * The chat's "+" menu in alice's chat with bob, as the chat screen hosts it: each entry starts its page
 * with the request code that the chat's result handling reads (the camera's shot goes to the preview,
 * the net disk's file and the collection's item are sent), and the assignment entry tells the app of
 * an order for bob.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBottomMenuTest {

    @Before
    public void setUp() throws Exception {
        // Storage is reported mounted before sign-in, so the camera entry has an external path to
        // hand out as its output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every test here runs in this signed-in session, which the SDK stop in tearDown ends.
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void entriesReachTheChat() throws Exception {
        ChatActivity chat = ChatTestUtil.openChatWithBob();
        // The chat gets 1500 ms to load before its "+" button is tapped.
        ImSdkTestUtil.idle(1500);
        chat.findViewById(R.id.chat_more).performClick();
        // The menu pager gets 200 ms to lay out its grid before findGrid looks for it.
        ImSdkTestUtil.idle(200);
        GridView menu = findGrid(chat.findViewById(R.id.chatBottomView));
        // The taps below rely on this order: position 0 is the camera, 3 the net disk, 4 the
        // collection and 6 the assignment.
        String[] labels = {"Camera", "Photos", "File", "Net disk", "Collection", "Handwriting", "Assignment", "Courses"};
        assertEquals(labels.length, menu.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            // getView with a null convertView builds a fresh cell for each position, so the label
            // is read without the grid being drawn.
            assertEquals(labels[i], ((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        }
        ShadowActivity shadow = shadowOf(chat);

        // the camera writes its shot where the chat asked; the chat previews it before sending
        menu.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 18 is the code the chat's result handling reads for the camera.
        assertEquals(18, camera.requestCode);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With no real camera, the test writes the picture at the EXTRA_OUTPUT path itself;
        // Files.copy throws if a file is already there.
        Files.copy(new File("stubs/data/im/gallery/forest.png").toPath(), new File(shot.getPath()).toPath());
        // The result intent can stay empty, because the chat reads the shot from the path it
        // chose.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview must get the very path the camera was given, under "preview_path".
        assertEquals(shot.getPath(), preview.getStringExtra("preview_path"));

        // net disk (26): the chosen file goes out as a file message with its name
        chat.findViewById(R.id.chat_more).performClick();
        // The arguments are (view, position, id), and position 3 is "Net disk".
        menu.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult netDisk = shadow.getNextStartedActivityForResult();
        assertEquals(NetDiskActivity.class.getName(), netDisk.intent.getComponent().getClassName());
        assertEquals(26, netDisk.requestCode);
        File scores = new File("stubs/data/im/netdisk/scores.csv").getAbsoluteFile();
        HashMap<String, Object> item = new HashMap<>();
        // The item carries the file's MD5, its name, its length in bytes and the local File,
        // mirroring one chosen net-disk entry.
        item.put("md5", com.nd.smartcan.content.utils.Md5.getFileMD5(scores));
        item.put("file_name", "scores.csv");
        item.put("file_size", scores.length());
        item.put("local_file", scores);
        ArrayList<HashMap<String, Object>> sendList = new ArrayList<>();
        sendList.add(item);
        // The chosen files go back as a list under "send_list"; here it holds one item.
        shadow.receiveResult(netDisk.intent, Activity.RESULT_OK, new Intent().putExtra("send_list", sendList));
        final Conversation conversation = MessageEntity.PERSON.getConversation(BOB);
        // Sending goes through the SDK asynchronously, so the test polls for up to 5000 ms until
        // the last message is a file message named scores.csv.
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                ISDPMessage last = conversation.getLastMessage();
                return last instanceof IFileMessage && "scores.csv".equals(((IFileMessage) last).getFile().getName());
            }
        }));

        // collection (27): the chosen item goes out as its text
        chat.findViewById(R.id.chat_more).performClick();
        menu.performItemClick(null, 4, 4);
        ShadowActivity.IntentForResult collection = shadow.getNextStartedActivityForResult();
        assertEquals(CollectionActivity.class.getName(), collection.intent.getComponent().getClassName());
        assertEquals(27, collection.requestCode);
        // Only the note's "text" is checked below; the title just fills the entry out.
        HashMap<String, Object> note = new HashMap<>();
        note.put("title", "A saved note");
        note.put("text", "Bring the lab coat on Friday");
        // The chosen collection item is returned as a single map under "selected_collection".
        shadow.receiveResult(collection.intent, Activity.RESULT_OK, new Intent().putExtra("selected_collection", note));
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                // The sent message's raw body must contain the note's text.
                return conversation.getLastMessage().getRawMessage().contains("Bring the lab coat on Friday");
            }
        }));

        // assignment: an order for bob, to whichever part of the app places orders
        final List<MapScriptable> orders = new ArrayList<>();
        // The listener is registered before the tap so the event cannot be missed; it collects
        // each event's parameters.
        AppFactory.instance().registerEventListener(IMComponent.EVENT_PLACE_ERP_ORDER, new AppFactory.EventListener() {
            @Override
            public void onEvent(Context context, MapScriptable param) {
                orders.add(param);
            }
        });
        chat.findViewById(R.id.chat_more).performClick();
        menu.performItemClick(null, 6, 6);
        // The event may come later, so the test polls for up to 3000 ms.
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return !orders.isEmpty();
            }
        }));
        // The first order must name bob by uid and by his display name "Bob".
        assertEquals(BOB, orders.get(0).get("uid"));
        assertEquals("Bob", orders.get(0).get("name"));
    }
}
