/*
 * Runs one end-to-end pass over ChatFileListActivity for contact type 1 and id BOB. The pass loads
 * the list, compares the rows with the local cache, filters through the search field, and uploads
 * a file by feeding a picker result. It then deletes that file through the row's dialog and
 * rebuilds the page to confirm the deletion stuck. Rows are compared as the strings built by
 * ChatFileTestUtil.rows, and the database operators are queried with the same (1, BOB) pair as the
 * intent.
 */
package com.nd.module_im.chatfilelist;

import static com.nd.module_im.chatfilelist.ChatFileTestUtil.downloadsFile;
import static com.nd.module_im.chatfilelist.ChatFileTestUtil.rows;
import static com.nd.module_im.chatfilelist.ChatFileTestUtil.signInWithChatToBob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity;
import com.nd.module_im.chatfilelist.bean.FileDentry;
import com.nd.module_im.chatfilelist.db.FileDentryDbOperator;
import com.nd.module_im.chatfilelist.db.UploadDentryDbOperator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;



import nd.sdp.android.im.ImSdkTestUtil;

/**
 * The chat file list of alice's chat with bob (list, search, upload, delete), against the
 * content service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileListTest {

    /**
     * The other party's contact id, used both in the intent extras and as the key for the cache
     * and upload-queue lookups.
     */
    private static final long BOB = 10002;

    @After
    public void tearDown() throws Exception {
        // Stops the IM SDK after the test, so it is also stopped when an assertion failed.
        ImSdkTestUtil.stop();
    }

    @Test
    public void listSearchUploadAndDelete() throws Exception {
        signInWithChatToBob();
        // Contact type 1 together with BOB selects the chat whose files are listed; the page is
        // rebuilt later with the same extras.
        ActivityController<ChatFileListActivity> controller = Robolectric.buildActivity(ChatFileListActivity.class,
                new Intent().putExtra(ChatFileListActivity.KEY_CONTACT_TYPE, 1).putExtra(ChatFileListActivity.KEY_CONTACT_ID, BOB));
        ChatFileListActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.chat_file_list);
        // newest first; the list is kept in chatfile__10001
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> rows(list).equals(Arrays.asList("Course plan.txt (53 B)", "Reading list.txt (32 B)"))));
        // The cache must hold the same two entries that the list shows.
        List<FileDentry> cached = FileDentryDbOperator.getInstance().getList(1, BOB);
        assertEquals(2, cached.size());

        // The search key "reading" leaves one row, and clearing it must bring the count back to 2.
        EditText key = (EditText) page.findViewById(R.id.chat_file_search_key);
        key.setText("reading");
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> rows(list).equals(Arrays.asList("Reading list.txt (32 B)"))));
        key.setText("");
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> list.getCount() == 2));

        // upload a local file: it lands in the conversation's folder and is listed first
        File notes = downloadsFile("Minutes.txt", "Met on Monday.".getBytes(StandardCharsets.UTF_8));
        // The upload button starts a picker for a result. The test answers with RESULT_FIRST_USER
        // and a "paths" list. The 14 B in the expected row is the UTF-8 length of "Met on
        // Monday.", which has 14 single-byte characters.
        page.findViewById(R.id.chat_file_upload).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(notes.getAbsolutePath()));
        shadowOf(page).receiveResult(picker, Activity.RESULT_FIRST_USER, new Intent().putStringArrayListExtra("paths", paths));
        // The result of this wait is not asserted. The assertEquals that follows reports a timeout
        // as a mismatch of rows, showing the actual list.
        ImSdkTestUtil.idleUntil(20000, () -> rows(list).equals(Arrays.asList("Minutes.txt (14 B), downloaded",
                "Course plan.txt (53 B)", "Reading list.txt (32 B)")));
        assertEquals(Arrays.asList("Minutes.txt (14 B), downloaded", "Course plan.txt (53 B)", "Reading list.txt (32 B)"), rows(list));
        assertEquals("Minutes.txt uploaded", ShadowToast.getTextOfLatestToast());
        // A finished upload must leave no pending entry in this chat's upload queue.
        assertTrue(UploadDentryDbOperator.getInstance().getUploadDentry(1, BOB).isEmpty());

        // delete it again: gone from the list, the server and the cache
        list.performItemClick(null, 0, 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> "Minutes.txt deleted".equals(ShadowToast.getTextOfLatestToast())));
        // The page is destroyed and rebuilt, so the count of 2 and the cache size of 2 show the
        // deletion persisted beyond the first page's state.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ChatFileListActivity.class,
                new Intent().putExtra(ChatFileListActivity.KEY_CONTACT_TYPE, 1).putExtra(ChatFileListActivity.KEY_CONTACT_ID, BOB)).setup();
        ListView again = (ListView) controller.get().findViewById(R.id.chat_file_list);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> again.getCount() == 2));
        assertEquals(2, FileDentryDbOperator.getInstance().getList(1, BOB).size());
        controller.pause().stop().destroy();
    }
}
