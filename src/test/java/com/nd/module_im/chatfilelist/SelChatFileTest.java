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
 * Job 4: selChatFile picks a file of the conversation's file list and returns it as the chat reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelChatFileTest {

    private static final long BOB = 10002;

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void selChatFileReturnsTheDownloadedFileAsTheChatReadsIt() throws Exception {
        signInWithChatToBob();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // an unknown conversation is refused
        AppFactory.instance().goPage(chat, "cmp://com.nd.social.im/selChatFile?conversationId=p2p-nobody");
        assertEquals("You have no access to this conversation", ShadowToast.getTextOfLatestToast());

        AppFactory.instance().goPage(chat, "cmp://com.nd.social.im/selChatFile?conversationId=" + ImSdkTestUtil.P2P_ALICE_BOB);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        ChatFileListActivity_SelPsnFile picker = Robolectric.buildActivity(ChatFileListActivity_SelPsnFile.class, started.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.chat_file_list);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> list.getCount() == 2));
        new File(downloadsDir(), "Reading list.txt").delete();
        list.performItemClick(null, 1, 1);
        assertTrue(ImSdkTestUtil.idleUntil(5000, picker::isFinishing));
        assertEquals(1, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("paths");
        assertEquals("1. Effective Java\n2. Clean Code\n", new String(Files.readAllBytes(new File(paths.get(0)).toPath()), StandardCharsets.UTF_8));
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
