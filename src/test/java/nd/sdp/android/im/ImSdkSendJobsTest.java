/*
 * Tests the send side with alice signed in: each test starts only after the recorder has seen a
 * CONNECT status, and tearDown stops the SDK after it. The tests send six content kinds and follow
 * their uploads, status changes and stored copies. They also renew an upload session, receive a
 * message pushed by the IM socket server, recall a sent message, page remote history, observe the
 * peer's online state, and send to a group that refuses alice. Waits go through idleUntil, with
 * sent as a helper that polls a message until SEND_SUCCESS.
 */
package nd.sdp.android.im;

import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.nd.app.StubServers;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.smartcan.content.model.Dentry;
import com.nd.sdp.core.aidl.IMOnlineInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.messageImpl.PictureKeyMessage;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.core.orm.operator.ConversationDao;
import nd.sdp.android.im.sdk.fileTransmit.IUploadSupport;
import nd.sdp.android.im.sdk.fileTransmit.SessionInfo;
import nd.sdp.android.im.sdk.fileTransmit.SessionProvider;
import nd.sdp.android.im.sdk.fileTransmit.UploadInfo;
import nd.sdp.android.im.sdk.fileTransmit.UploadListener;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.IVideoMessage;
import nd.sdp.android.im.sdk.im.message.MessageFactory;

import rx.functions.Action1;

/**
 * Sending, recalling and the remote history through the transport layer and the local IM server
 * (18090), as the chat screen calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSdkSendJobsTest {

    private ImSdkTestUtil.Recorder mRec;

    @Before
    public void setUp() throws Exception {
        mRec = ImSdkTestUtil.record();
        ImSdkTestUtil.signInAndStart("alice");
        // Allows up to 15000 ms to connect, and the assertion message "connected" names this step
        // when it fails.
        assertTrue("connected", idleUntil(15000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return mRec.status.contains(IMConnectionStatus.CONNECT);
            }
        }));
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    /**
     * Waits up to 3000 ms for the conversation's title. The cast requires the conversation to be
     * an ObservableConversation, or it throws ClassCastException.
     */
    private Conversation bobChat() throws Exception {
        final Conversation chat = MessageEntity.PERSON.getConversation(BOB);
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return ((ObservableConversation) chat).getTitle() != null;
            }
        }));
        return chat;
    }

    /**
     * Polls for up to 8000 ms and returns false on timeout, so each caller's assertTrue reports
     * which message did not reach SEND_SUCCESS.
     */
    private static boolean sent(final ISDPMessage message) throws Exception {
        return idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return message.getStatus() == MessageStatus.SEND_SUCCESS;
            }
        });
    }

    /**
     * Writes into the app cache directory and overwrites any file with the same name. A ".png"
     * name gets a real 40x30 PNG and ignores size. Any other name gets size zero bytes, so
     * file("notes.pdf", 2048) writes 2048 bytes.
     */
    private static String file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[size]);
            }
        }
        return file.getPath();
    }

    @Test
    public void sendEveryKind_sendingThenSent() throws Exception {
        Conversation chat = bobChat();
        assertEquals(P2P_ALICE_BOB, chat.getConversationId());
        List<ISDPMessage> messages = new ArrayList<>();
        messages.add(MessageFactory.createTextMessage("Hello Bob"));
        messages.add(MessageFactory.createPictureMessage(file("photo.png", 0), false));
        messages.add(MessageFactory.createFileMessage(file("notes.pdf", 2048)));
        messages.add(MessageFactory.createAudioMessage(file("voice.amr", 512)));
        messages.add(MessageFactory.createVideoMessageWithThumb(file("thumb.png", 0), file("clip.mp4", 4096)));
        // A link message with two null arguments; it has no upload.
        messages.add(MessageFactory.createLinkMessage("http://127.0.0.1/course", null, null, "Java course", "Start now", "Courses"));
        final List<String> uploaded = new ArrayList<>();
        // The listener is registered before any message is added, so uploads started by addMessage
        // reach it.
        UploadManagerFactory.INSTANCE.getUploadManager(P2P_ALICE_BOB).addUploadListener(new UploadListener() {
            @Override
            public void onSuccess(Dentry dentry, String path) {
                assertNotNull(dentry.getDentryId());
                uploaded.add(dentry.getName());
            }

            @Override
            public void onFail(String path, Exception e) {
                uploaded.add("failed " + path);
            }

            @Override
            public void onProgress(String path, long uploadedSize, long totalSize) {
                // The reported total must equal the file's length on disk.
                assertEquals(new File(path).length(), totalSize);
            }
        });
        // All six messages are added before any is waited on, and each must read SEND_SENDING
        // right after addMessage.
        for (ISDPMessage message : messages) {
            chat.addMessage(message);
            assertEquals(MessageStatus.SEND_SENDING, message.getStatus());
        }
        for (ISDPMessage message : messages) {
            assertTrue(message.getContentType() + " sent", sent(message));
        }
        assertTrue(messages.get(1).getRawMessage().contains("src=\"http://127.0.0.1:18091/files/"));
        // The names are compared as sets, so the upload order does not matter. thumb.png is not
        // among them; its upload is checked through the thumbnail URL instead.
        assertEquals(new HashSet<>(Arrays.asList("photo.png", "notes.pdf", "voice.amr", "clip.mp4")), new HashSet<>(uploaded));
        // the video's thumbnail is uploaded too; the picture browser lists the picture and the video
        assertTrue(((IVideoMessage) messages.get(4)).getThumb().getUrl().startsWith("http://127.0.0.1:18091/files/"));
        // Two entries are expected: the picture first, matched by its local id, then the video.
        List<PictureKeyMessage> pictures = ConversationDao.getPictureKeyMessages(P2P_ALICE_BOB, null);
        assertEquals(2, pictures.size());
        assertEquals(messages.get(1).getLocalMsgID(), pictures.get(0).getMessageId());
        assertTrue(ConversationDao.isVideoMessage(pictures.get(1).getFileType()));
        // stored with the server's id and time, the newest is the conversation's last message
        List<ISDPMessage> stored = chat.getMessagesBefore(null, 10);
        assertEquals(6, stored.size());
        assertEquals(MessageStatus.SEND_SUCCESS, stored.get(0).getStatus());
        assertEquals(stored.get(0).getTime(), chat.getLastMessage().getTime());
        assertEquals(0, chat.getUnreadCount());
    }

    @Test
    public void uploadWithoutMessage_renewsExpiredSession() throws Exception {
        // The session is fetched without renewal (false). Its 36 characters are the length of a
        // canonical UUID string.
        final SessionInfo session = SessionProvider.instance.getSessionByConversationId(P2P_ALICE_BOB, false, ContentType.FILE);
        assertEquals(36, session.getSession().length());
        final String path = file("minutes.doc", 1000);
        UploadManager manager = UploadManagerFactory.INSTANCE.getUploadManager(P2P_ALICE_BOB);
        // Once the support is set, the test only polls the upload list. No other call here starts
        // the upload.
        manager.setUploadSupport(new IUploadSupport() {
            @Override
            public ContentServiceUploadEntity getUploadEntity() {
                ContentServiceUploadEntity entity = new ContentServiceUploadEntity();
                entity.file = new File(path);
                entity.fileName = "minutes.doc";
                entity.path = session.getPath();
                // A fixed session string instead of the one fetched above. resetSession asks for a
                // session with renewal (true) and writes it into the entity.
                entity.session = "00000000-0000-0000-0000-000000000000";
                return entity;
            }

            @Override
            public void resetSession(ContentServiceUploadEntity entity) {
                entity.session = SessionProvider.instance.getSessionByConversationId(P2P_ALICE_BOB, true, ContentType.FILE).getSession();
            }
        });
        // The condition refills this list in place from a fresh manager lookup, since the
        // anonymous class cannot reassign the local.
        final List<UploadInfo> infos = manager.getUploadInfos();
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                List<UploadInfo> done = UploadManagerFactory.INSTANCE.getUploadManager(P2P_ALICE_BOB).getUploadInfos();
                infos.clear();
                infos.addAll(done);
                return !done.isEmpty() && done.get(0).getSessionId() != null;
            }
        }));
        // The whole 1000-byte file is uploaded, and the session recorded for it differs from the
        // one fetched at the start.
        assertEquals(path, infos.get(0).getFilePath());
        assertEquals(1000, infos.get(0).getUploadedSize());
        assertNotEquals(session.getSession(), infos.get(0).getSessionId());
    }

    @Test
    public void receiveFromServer_recallOwnMessage_remoteHistory_peerOnline() throws Exception {
        final Conversation chat = bobChat();
        // The socket server pushes a raw message as user 10002: headers, a blank line, then the
        // body.
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB, "Content-Type:text/plain\r\n\r\nFrom Bob");
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return mRec.received.size() == 1;
            }
        }));
        assertEquals("From Bob", ((TextMessageImpl) mRec.received.get(0)).getText());
        assertEquals(1, chat.getUnreadCount());

        ISDPMessage mine = MessageFactory.createTextMessage("wrong chat");
        chat.addMessage(mine);
        assertTrue(sent(mine));
        // a send does not recall
        assertEquals(0, mine.getRecallFlag());
        // Updating a message that was already sent is what leads to the single recall awaited
        // next, and the local copy then carries RECALL_SUCCESS.
        chat.updateMessage(mine);
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return mRec.recalled.size() == 1;
            }
        }));
        assertEquals(RecallFlag.RECALL_SUCCESS.getValue(), mine.getRecallFlag());

        final List<Conversation.MessageBatch> batches = new ArrayList<>();
        // History is loaded from one past mine's id, taking 20 messages. The first batch must
        // start with mine and hold at least two messages.
        chat.loadMessageBatch(mine.getMsgId() + 1, 20).subscribe(new Action1<Conversation.MessageBatch>() {
            @Override
            public void call(Conversation.MessageBatch batch) {
                batches.add(batch);
            }
        });
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return !batches.isEmpty();
            }
        }));
        assertTrue(batches.get(0).messages.size() >= 2);
        assertEquals(mine.getMsgId(), batches.get(0).messages.get(0).getMsgId());
        // The server's copy of the recalled message carries RECALL_RECEIVED, not the
        // RECALL_SUCCESS of the local copy.
        assertEquals(RecallFlag.RECALL_RECEIVED.getValue(), batches.get(0).messages.get(0).getRecallFlag());

        final List<IMOnlineInfo> online = new ArrayList<>();
        ((ObservableConversation) chat).observeChanges().subscribe(new Action1<Object>() {
            @Override
            public void call(Object info) {
                online.add((IMOnlineInfo) info);
            }
        });
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return !online.isEmpty();
            }
        }));
        assertFalse(online.get(0).isOnline());
    }

    @Test
    public void sendForbidden_isForbiddenAndNotResent() throws Exception {
        // alice is not a member of the teachers' group; a conversation kept from before (e.g. she was
        // removed) is refused by the IM server
        Conversation teachers = IMSDKInstanceHolder.INSTANCE.getConversationManager()
                .createNewConversation("grp-teachers", "5002", EntityGroupType.GROUP);
        // The conversation is created locally for group 5002, and the send must end as
        // SEND_FORBIDDEN.
        final ISDPMessage message = MessageFactory.createTextMessage("Hello teachers");
        teachers.addMessage(message);
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return message.getStatus() == MessageStatus.SEND_FORBIDDEN;
            }
        }));
        // The stored copy keeps the forbidden status, and its resend value stays 0.
        ISDPMessage stored = teachers.getMessagesBefore(null, 1).get(0);
        assertEquals(MessageStatus.SEND_FORBIDDEN, stored.getStatus());
        assertEquals(0, ((nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl) stored).getResend());
    }
}
