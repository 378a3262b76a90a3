package com.nd.module_im.chatfilelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity_SelPsnFile;
import com.nd.module_im.chatfilelist.bean.FileDentry;
import com.nd.module_im.chatfilelist.bean.UploadDentry;
import com.nd.module_im.chatfilelist.db.FileDentryDbOperator;
import com.nd.module_im.chatfilelist.db.UploadDentryDbOperator;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.utils.Md5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.upload.adapter.S3PlatFormAdapter;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.HashMap;
import java.util.UUID;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.fileTransmit.SessionInfo;
import nd.sdp.android.im.sdk.fileTransmit.SessionProvider;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.fileTransmit.UploadListener;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;

/**
 * Job 5: the chat file list of alice's chat with bob (list, search, upload, delete), against the
 * content service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileListTest {

    private static final long BOB = 10002;

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void listSearchUploadAndDelete() throws Exception {
        signInWithChatToBob();
        ActivityController<ChatFileListActivity> controller = Robolectric.buildActivity(ChatFileListActivity.class,
                new Intent().putExtra(ChatFileListActivity.KEY_CONTACT_TYPE, 1).putExtra(ChatFileListActivity.KEY_CONTACT_ID, BOB));
        ChatFileListActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.chat_file_list);
        // newest first; the list is kept in chatfile__10001
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> rows(list).equals(Arrays.asList("Course plan.txt (53 B)", "Reading list.txt (32 B)"))));
        List<FileDentry> cached = FileDentryDbOperator.getInstance().getList(1, BOB);
        assertEquals(2, cached.size());

        EditText key = (EditText) page.findViewById(R.id.chat_file_search_key);
        key.setText("reading");
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> rows(list).equals(Arrays.asList("Reading list.txt (32 B)"))));
        key.setText("");
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> list.getCount() == 2));

        // upload a local file: it lands in the conversation's folder and is listed first
        File notes = downloadsFile("Minutes.txt", "Met on Monday.".getBytes(StandardCharsets.UTF_8));
        page.findViewById(R.id.chat_file_upload).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(notes.getAbsolutePath()));
        shadowOf(page).receiveResult(picker, Activity.RESULT_FIRST_USER, new Intent().putStringArrayListExtra("paths", paths));
        ImSdkTestUtil.idleUntil(20000, () -> rows(list).equals(Arrays.asList("Minutes.txt (14 B), downloaded",
                "Course plan.txt (53 B)", "Reading list.txt (32 B)")));
        assertEquals(Arrays.asList("Minutes.txt (14 B), downloaded", "Course plan.txt (53 B)", "Reading list.txt (32 B)"), rows(list));
        assertEquals("Minutes.txt uploaded", ShadowToast.getTextOfLatestToast());
        assertTrue(UploadDentryDbOperator.getInstance().getUploadDentry(1, BOB).isEmpty());

        // delete it again: gone from the list, the server and the cache
        list.performItemClick(null, 0, 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> "Minutes.txt deleted".equals(ShadowToast.getTextOfLatestToast())));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ChatFileListActivity.class,
                new Intent().putExtra(ChatFileListActivity.KEY_CONTACT_TYPE, 1).putExtra(ChatFileListActivity.KEY_CONTACT_ID, BOB)).setup();
        ListView again = (ListView) controller.get().findViewById(R.id.chat_file_list);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> again.getCount() == 2));
        assertEquals(2, FileDentryDbOperator.getInstance().getList(1, BOB).size());
        controller.pause().stop().destroy();
    }

    /** Alice signed in, her chat with Bob loaded (its server conversation id fetched), as when she opens it. */
    private static void signInWithChatToBob() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
        Conversation chat = MessageEntity.PERSON.getConversation(String.valueOf(BOB));
        assertTrue(ImSdkTestUtil.idleUntil(3000, () -> ((ObservableConversation) chat).getTitle() != null));
    }

    private static File downloadsDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir;
    }

    private static File downloadsFile(String name, byte[] bytes) throws Exception {
        File file = new File(downloadsDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }
}
