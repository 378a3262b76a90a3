/*
 * Checks the selChatFile page. A conversation the user has no access to is refused with a toast,
 * while for Alice's chat with Bob the page starts the file picker for a result. The picker lists
 * the chat's two files, and the one picked is returned in the "paths" extra. Its content must
 * match the expected text even after the file of that name in the download folder has been
 * deleted.
 */
package com.nd.module_im.chatfilelist;

import static com.nd.module_im.chatfilelist.ChatFileTestUtil.downloadsDir;
import static com.nd.module_im.chatfilelist.ChatFileTestUtil.signInWithChatToBob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity_SelPsnFile;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;



import nd.sdp.android.im.ImSdkTestUtil;

/**
 * selChatFile picks a file of the conversation's file list and returns it as the chat reads it.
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
        // The picker must be started with request code 1004.
        assertEquals(1004, started.requestCode);
        // The picker is built from the started intent, so it gets exactly what selChatFile put in
        // it.
        ChatFileListActivity_SelPsnFile picker = Robolectric.buildActivity(ChatFileListActivity_SelPsnFile.class, started.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.chat_file_list);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> list.getCount() == 2));
        // Deleting the file by this name first means the content check below can't be met by a
        // copy left at that place in the download folder.
        new File(downloadsDir(), "Reading list.txt").delete();
        // Taps the second row, at position 1.
        list.performItemClick(null, 1, 1);
        assertTrue(ImSdkTestUtil.idleUntil(5000, picker::isFinishing));
        // The picker must end with result code 1. Only the first returned path is read.
        assertEquals(1, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("paths");
        assertEquals("1. Effective Java\n2. Clean Code\n", new String(Files.readAllBytes(new File(paths.get(0)).toPath()), StandardCharsets.UTF_8));
    }
}
