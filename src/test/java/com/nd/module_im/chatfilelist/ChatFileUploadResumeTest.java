/*
 * Checks that an upload of a 12 MB file, cut off after its first part, is finished from where it
 * stopped when the user picks "Upload again" in the chat file list. The test first sends one part
 * through the S3 adapter with a listener that asks it to stop once progress has been reported. It
 * then saves an upload record for Bob's chat, so the list shows the upload as interrupted. A
 * listener on the conversation's upload manager records each progress value and a success marker,
 * and the test checks their order and where the count starts.
 */
package com.nd.module_im.chatfilelist;

import static com.nd.module_im.chatfilelist.ChatFileTestUtil.downloadsFile;
import static com.nd.module_im.chatfilelist.ChatFileTestUtil.rows;
import static com.nd.module_im.chatfilelist.ChatFileTestUtil.signInWithChatToBob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity;
import com.nd.module_im.chatfilelist.bean.UploadDentry;
import com.nd.module_im.chatfilelist.db.UploadDentryDbOperator;
import com.nd.smartcan.content.utils.Md5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.fileTransmit.UploadListener;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;

/**
 * An interrupted upload of the chat file list goes on from the parts already sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileUploadResumeTest {

    /**
     * Bob's user id, used as the contact id of both the upload record and the list's intent, so
     * the two name the same chat.
     */
    private static final long BOB = 10002;

    /**
     * Runs after each test, also after a failed assertion, so ImSdkTestUtil.stop is called whether
     * the test passes or not.
     */
    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void interruptedUploadGoesOnFromItsKeptParts() throws Exception {
        signInWithChatToBob();
        byte[] bytes = new byte[12 * 1024 * 1024];
        // A fixed seed gives the same 12 × 1024 × 1024 = 12,582,912 bytes on every run, so the
        // file's MD5 and its part boundaries don't change between runs.
        new Random(5).nextBytes(bytes);
        File video = downloadsFile("Lecture.mp4", bytes);
        // an upload cut off by a stop of the app after its first 5 MB part: its record, and the
        // progress that the S3 adapter keeps
        SessionInfo session = SessionProvider.instance.getSessionByConversationId(ImSdkTestUtil.P2P_ALICE_BOB, false, ContentType.FILE);
        Dentry dentry = new Dentry();
        dentry.setName("Lecture.mp4");
        // The part is sent to the session's path joined with the file name.
        dentry.setPath(session.getPath() + "/Lecture.mp4");
        // multipartUpload must return null here, because StopAfterFirstPart asks it to stop once
        // its first progress report has come.
        assertNull(new S3PlatFormAdapter().multipartUpload(RuntimeEnvironment.getApplication(), new StopAfterFirstPart(),
                UUID.fromString(session.getSession()), dentry, "${ContentBaseUrl}upload_tokens?session=" + session.getSession(),
                null, new HashMap<String, Object>(), video));
        // The record ties the file's path, MD5 and size to contact type 1 and Bob's id. The list's
        // intent and the final lookup use the same type and id.
        UploadDentry record = new UploadDentry("upload-1");
        record.setContactType(1);
        record.setContactId(BOB);
        record.setLocalPath(video.getAbsolutePath());
        record.setMd5(Md5.getFileMD5(video));
        record.setSize(video.length());
        UploadDentryDbOperator.getInstance().updateOrSave(record);
        UploadManager manager = UploadManagerFactory.INSTANCE.getUploadManager(ImSdkTestUtil.P2P_ALICE_BOB);
        final List<Long> progress = new ArrayList<>();
        // Each progress call appends the bytes uploaded so far, and success appends -1. One list
        // therefore gives both the order of the reports and the point where the upload ended.
        UploadListener listener = new UploadListener() {
            @Override
            public void onSuccess(Dentry dentry, String path) {
                progress.add(-1L);
            }

            @Override
            public void onFail(String path, Exception e) {
            }

            @Override
            public void onProgress(String path, long uploadedSize, long totalSize) {
                progress.add(uploadedSize);
            }
        };
        manager.addUploadListener(listener);

        // the file list shows the interrupted upload; "Upload again" sends only the parts not yet sent
        ChatFileListActivity page = Robolectric.buildActivity(ChatFileListActivity.class,
                new Intent().putExtra(ChatFileListActivity.KEY_CONTACT_TYPE, 1).putExtra(ChatFileListActivity.KEY_CONTACT_ID, BOB)).setup().get();
        ListView list = (ListView) page.findViewById(R.id.chat_file_list);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> !rows(list).isEmpty()));
        // The row shows the 12,582,912-byte file as 13 MB.
        assertEquals("Lecture.mp4 (13 MB), upload interrupted", rows(list).get(0));
        // A tap on the first row opens a dialog whose first item must be "Upload again". A tap on
        // that item starts the resumed upload.
        list.performItemClick(null, 0, 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Upload again", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        // Waits up to 20 s for the success marker before the progress values are checked.
        assertTrue(ImSdkTestUtil.idleUntil(20000, () -> progress.contains(-1L)));
        // The first three reports must be exactly 0, then 10 MB, then 12 MB, the last being the
        // whole file.
        assertEquals(Arrays.asList(0L, 10L * 1024 * 1024, 12L * 1024 * 1024), progress.subList(0, 3));
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> rows(list).get(0).equals("Lecture.mp4 (13 MB), downloaded")));
        // Once the upload succeeds, its record is gone, looked up by the same contact type, id and
        // path it was saved with.
        assertNull(UploadDentryDbOperator.getInstance().getUploadDentry(1, BOB, video.getAbsolutePath()));
        manager.removeUploadListener(listener);
    }

    /**
     * isStop stays false until onNotifyProgress has run once and is true from then on, so the
     * adapter stops at its first check after any progress report. isPause is never true.
     */
    private static class StopAfterFirstPart implements IDataProcessListenerForAdapter {
        private boolean mPartSent;

        @Override
        public boolean isStop() {
            return mPartSent;
        }

        @Override
        public boolean isPause() {
            return false;
        }

        @Override
        public void onNotifyProgress(long current, long total) {
            mPartSent = true;
        }
    }
}
