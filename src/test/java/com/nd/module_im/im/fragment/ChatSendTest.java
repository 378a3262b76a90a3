/*
 * Drives the chat screen through five sends: a quick reply, then three "+" menu items whose picker
 * results are fed back through Robolectric's activity shadow, then a small video confirmed in a
 * dialog. An IMObserver registered on MessageDispatcher gathers every message passed to
 * onMessageSend. The test then waits until exactly five messages are gathered and all of them
 * report SEND_SUCCESS. After that it sorts them by time to check the first text, downloads the
 * original picture and the file through their URLs to compare bytes with the local files, and
 * checks that the video thumbnail URL is a loopback one.
 */
package com.nd.module_im.im.fragment;

import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.android.social.mediaRecorder.bean.VideoInfo;
import com.nd.module_im.R;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.IFileMessage;
import nd.sdp.android.im.sdk.im.message.IPictureMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.IVideoMessage;
import nd.sdp.android.im.sdk.im.observer.IMObserver;

/**
 * Alice sends bob every kind of message from the chat: a quick reply (the defaults are put in on first
 * use), an original picture, a local file and handwriting as their pickers hand them back through the
 * "+" menu, and a small video (confirmed with its size). Each goes through the local IM server; the
 * picture's and the file's bytes come back from the IM SDK's file service as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    /**
     * Paths are relative to the test's working directory; these two files are both sent and
     * compared byte for byte with what their URLs return.
     */
    private static final File PICTURE = new File("stubs/data/im/gallery/beach.png");
    private static final File TEXT_FILE = new File("stubs/data/im/downloads/timetable.txt");

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void sendEveryKind() throws Exception {
        final ChatActivity chat = ChatTestUtil.openChatWithBob();
        ImSdkTestUtil.idle(1500);
        // the messages this chat sends, as the IM SDK tells its observers of each send and its result
        final List<ISDPMessage> sent = new ArrayList<>();
        MessageDispatcher.instance.addIMObserver(new IMObserver() {
            @Override
            public void onMessageSend(ISDPMessage message) {
                // One message can be reported more than once, for the send and again for its
                // result, so the contains check keeps a single entry for each message object.
                if (!sent.contains(message)) {
                    sent.add(message);
                }
            }

            @Override
            public void onMessageReceived(ISDPMessage message) {
            }

            @Override
            public void onMessageRecalled(ISDPMessage message) {
            }

            @Override
            public void onMessageDeleted(ISDPMessage message, String conversationId) {
            }

            @Override
            public void onIMConnectionStatusChanged(IMConnectionStatus status) {
            }

            @Override
            public void onForceOffLine() {
            }
        });

        chat.findViewById(R.id.chat_quick_reply).performClick();
        ListView replies = (ListView) chat.findViewById(R.id.lv_quickreply);
        // Four entries are expected the first time the quick reply list opens; the item at
        // position 3 is sent, and the earliest sent message must later contain "On my way".
        assertEquals(4, replies.getCount());
        replies.performItemClick(null, 3, 3);

        ShadowActivity shadow = shadowOf(chat);
        chat.findViewById(R.id.chat_more).performClick();
        ImSdkTestUtil.idle(200);
        // The grid is looked up once and reused for the later menu items, so each later step
        // reopens "+" on the same bottom view.
        GridView menu = findGrid(chat.findViewById(R.id.chatBottomView));
        menu.performItemClick(null, 1, 1);
        // getNextStartedActivityForResult pops the intent the menu item started, and receiveResult
        // answers it with that intent's request code, so the chat handles the result as if the
        // picker had returned.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_PHOTOS_V2", new PhotoPickerResult(
                        new ArrayList<>(Collections.singletonList(PICTURE.getAbsolutePath())), true)));
        ImSdkTestUtil.idle(300);
        chat.findViewById(R.id.chat_more).performClick();
        menu.performItemClick(null, 2, 2);
        // The file picker's answer uses result code 1 rather than RESULT_OK, with the chosen paths
        // under "paths".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 1,
                new Intent().putStringArrayListExtra("paths",
                        new ArrayList<>(Collections.singletonList(TEXT_FILE.getAbsolutePath()))));
        chat.findViewById(R.id.chat_more).performClick();
        menu.performItemClick(null, 5, 5);
        // The handwriting answer is just a file Uri of forest.png in the result data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/data/im/gallery/forest.png").getAbsoluteFile())));
        // the small-video recorder's answer, by its request code
        chat.getSupportFragmentManager().findFragmentById(R.id.chat_container).onActivityResult(
                ChatFragment.REQUEST_CODE_SMALL_VEDIO, Activity.RESULT_OK, new Intent().putExtra("video_info",
                        new VideoInfo(new File("stubs/data/weibo/clip.mp4").getAbsolutePath(),
                                new File("stubs/data/weibo/video_thumb.png").getAbsolutePath(), 17)));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // The result is kept in a variable instead of asserted at once, so a failure can list the
        // class and status of every message gathered. Any message not yet at SEND_SUCCESS keeps
        // the wait going, and the count must reach exactly five, one per send above.
        boolean allSent = idleUntil(15000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                for (ISDPMessage message : sent) {
                    if (message.getStatus() != MessageStatus.SEND_SUCCESS) {
                        return false;
                    }
                }
                return sent.size() == 5;
            }
        });
        StringBuilder seen = new StringBuilder();
        for (ISDPMessage message : sent) {
            seen.append(message.getClass().getSimpleName()).append(' ').append(message.getStatus()).append("; ");
        }
        assertTrue(seen.toString(), allSent);
        // After sorting, the earliest message comes first; the quick reply was sent before
        // anything else, so it must be sent.get(0).
        Collections.sort(sent, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        assertTrue(sent.get(0).getRawMessage().contains("On my way"));
        // More than one gathered message may be an IPictureMessage, so the flags are ORed
        // together: one of them downloading equal to PICTURE is enough.
        boolean pictureBack = false;
        for (ISDPMessage message : sent) {
            if (message instanceof IPictureMessage) {
                pictureBack |= Arrays.equals(Files.readAllBytes(PICTURE.toPath()),
                        fetch(((IPictureMessage) message).getOriPicture().getUrl()));
            }
        }
        assertTrue(pictureBack);
        assertArrayEquals(Files.readAllBytes(TEXT_FILE.toPath()),
                fetch(((IFileMessage) find(sent, IFileMessage.class)).getFile().getUrl()));
        // A loopback URL shows the thumbnail was uploaded to the local file service rather than
        // left as a local path.
        assertTrue(((IVideoMessage) find(sent, IVideoMessage.class)).getThumb().getUrl().startsWith("http://127.0.0.1:"));
    }

    /**
     * Returns the first message of the given type in list order; when none matches it throws an
     * AssertionError that names the type and lists every message, so a missing kind fails with its
     * context.
     */
    private static ISDPMessage find(List<ISDPMessage> messages, Class<?> type) {
        for (ISDPMessage message : messages) {
            if (type.isInstance(message)) {
                return message;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " among " + messages);
    }

    /**
     * Reads the whole body at the URL in 8 KiB chunks; the loop ends when read returns -1 at the
     * end of the stream.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null when the subtree
     * holds none.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
