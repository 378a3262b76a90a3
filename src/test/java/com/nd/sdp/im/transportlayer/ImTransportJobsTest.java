/*
 * Drives the transport layer's CoreService the way the IM SDK does. Each operation is a Bundle
 * with a CODE extra passed to onStartCommand, and each result comes back as an Intent that
 * Robolectric records as a started service with the notify action. collect drains those Intents
 * into mSeen; await takes the first one with a given code and leaves the rest for later waits, and
 * awaitStatus reads connection status changes the same way. Tests run against the local IM socket
 * server, which can be stopped, made to drop acks or heartbeats, kick a user, or send and mark
 * read as another user. Waits use real sleeps, because the connection runs on its own threads.
 */
package com.nd.sdp.im.transportlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.nd.app.StubServers;
import com.nd.app.stubserver.ImSocketServer;
import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.core.aidl.IMOnlineInfo;
import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.core.aidl.SDPConvMessage;
import com.nd.sdp.im.transportlayer.businessException.TKickOffException;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.crossprocess.CoreService;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotification;
import com.nd.sdp.im.transportlayer.crossprocess.notification.NotificationCode;
import com.nd.sdp.im.transportlayer.crossprocess.operation.OperationCode;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.smartcan.accountclient.core.MacToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The IM transport jobs driven as the IM SDK drives them: operation bundles into the core service,
 * results read from the notification Intents, against the local IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTransportJobsTest {
    /**
     * User ids used to sign in and to check message owners and online state.
     */
    private static final long ALICE = 10001, BOB = 10002;
    /**
     * P2P conversation whose members are both users.
     */
    private static final String P2P = "p2p-10001-10002";

    private Application mApp;
    private CoreService mService;
    private ImSocketServer mServer;
    /**
     * Notification Intents collected but not yet taken by await, kept in arrival order.
     */
    private final List<Intent> mSeen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        mServer = StubServers.getImSocketServer();
        mApp = RuntimeEnvironment.getApplication();
        // A new service for each test; request calls onStartCommand on it directly.
        mService = Robolectric.buildService(CoreService.class).create().get();
        ITransportConfigManager config = TransportLayerFactory.getInstance().getTransportConfigManager();
        // Login request timeout 3 and heartbeat interval 90; the heartbeat test lowers the
        // interval to 1.
        config.setLoginReqTimeOut(3);
        config.setHeartBeatInterval(90);
    }

    @After
    public void tearDown() throws Exception {
        // Restores a server that a test may have stopped or muted, so StopIM can end the session
        // normally.
        mServer.setAnswerHeartbeats(true);
        mServer.start();
        request(OperationCode.StopIM, new Bundle());
        // Waits up to 3000 ms for Disconnected so the next test does not start on a live
        // connection.
        long end = System.currentTimeMillis() + 3000;
        while (TransportLayerFactory.getInstance().getTransportManager().getConnectionStatus()
                != IMConnectionLayerStatus.Disconnected && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startIM_signsIn_refusedTokenGivesTokenError_retriesWhileServerDown() throws Exception {
        // A refused token ends in TokenInvalid and Disconnected, and the server never marks the
        // user online.
        startIM(ALICE, "wrong-token");
        assertNotNull(await(NotificationCode.TokenInvalid, 8000));
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Disconnected, 5000));
        assertFalse(mServer.isOnline(ALICE));

        mServer.stop();
        // With the server down, the start goes Connecting and then Disconnected; retries continue
        // until the server is back and a later attempt logs in.
        startIM(ALICE, null);
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Connecting, 5000));
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Disconnected, 5000));
        mServer.start();
        Intent login = await(NotificationCode.LoginSuccess, 8000);
        assertNotNull(login);
        // The login notification carries a positive POINT_ID.
        assertTrue(login.getLongExtra(BundleFieldConst.POINT_ID, 0) > 0);
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Connected, 3000));
        assertTrue(mServer.isOnline(ALICE));
    }

    @Test
    public void stopIM_signsOutAndFailsWaitingMessages() throws Exception {
        signIn(ALICE);
        // The server drops the next send ack, so the message is still waiting when StopIM arrives.
        mServer.loseSendAcks(1);
        BaseSdpMessage msg = message(P2P, "waiting");
        send(msg);
        // Gives the send time to reach the server before stopping.
        Thread.sleep(300);

        request(OperationCode.StopIM, new Bundle());
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Disconnected, 5000));
        // StopIM fails the waiting message, and the notification carries its local id.
        Intent failed = await(NotificationCode.ConversationMessageSendFailed, 5000);
        assertEquals(msg.getLocalMsgID(), ((BaseSdpMessage) failed.getParcelableExtra(BundleFieldConst.MSG)).getLocalMsgID());
        assertTrue(awaitOffline(ALICE, 5000));

        // Stopped while the server is down: no more tries once it is back.
        mServer.stop();
        startIM(ALICE, null);
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Connecting, 5000));
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Disconnected, 5000));
        // StopIM during retries: once the server is back, 4000 ms pass with no login and no
        // LoginSuccess.
        request(OperationCode.StopIM, new Bundle());
        mServer.start();
        Thread.sleep(4000);
        assertFalse(mServer.isOnline(ALICE));
        assertNull(find(NotificationCode.LoginSuccess));
    }

    @Test
    public void sendMessage_acked_forbidden_failed_resentWithSameSeq() throws Exception {
        signIn(ALICE);
        send(message(P2P, "hello bob"));
        Intent ok = await(NotificationCode.ConversationMessageSendSuccess, 5000);
        assertTrue(ok.getLongExtra(BundleFieldConst.MSG_ID, 0) > 0);
        assertTrue(ok.getLongExtra(BundleFieldConst.MSG_TIME, 0) > 0);

        // Alice is not a member of grp-teachers, so the send is forbidden; a conversation that
        // does not exist makes it fail instead.
        send(message("grp-teachers", "not a member"));
        assertNotNull(await(NotificationCode.ConversationMessageSendForbidden, 5000));
        send(message("no-such-conv", "nowhere"));
        assertNotNull(await(NotificationCode.ConversationMessageSendFailed, 5000));

        // With one ack lost, a TransportException arrives within 15000 ms and the message is sent
        // again; the server's log shows exactly two sends with the same seq, followed by success.
        mServer.loseSendAcks(1);
        int before = mServer.getSendSeqs().size();
        send(message(P2P, "lost ack"));
        assertNotNull(await(NotificationCode.TransportException, 15000));
        Intent resent = await(NotificationCode.ConversationMessageSendSuccess, 5000);
        assertNotNull(resent);
        List<Integer> seqs = mServer.getSendSeqs().subList(before, mServer.getSendSeqs().size());
        assertEquals(2, seqs.size());
        assertEquals(seqs.get(0), seqs.get(1));
    }

    @Test
    public void pushedMessages_batchAtSignInThenOne_eachAcked() throws Exception {
        signIn(ALICE);
        send(message(P2P, "one"));
        send(message(P2P, "two"));
        await(NotificationCode.ConversationMessageSendSuccess, 5000);
        await(NotificationCode.ConversationMessageSendSuccess, 5000);
        // Alice stops so Bob can sign in on the same service.
        stopIM();

        // Drops notifications left over from Alice's session.
        mSeen.clear();
        signIn(BOB);
        // Messages Bob missed while offline arrive in one batch at sign-in; MAX_INBOX_ID equals
        // the inbox id of the batch's last message.
        Intent batch = await(NotificationCode.BatchMessageArrived, 5000);
        ArrayList<SDPArriveMessage> msgs = batch.getParcelableArrayListExtra(BundleFieldConst.MSGES);
        SDPArriveMessage last = msgs.get(msgs.size() - 1);
        assertEquals("two", last.getContent());
        assertEquals(BOB, last.getOwnerUid());
        assertEquals(last.getInboxMsgId(), batch.getLongExtra(BundleFieldConst.MAX_INBOX_ID, 0));
        // Each message is acked so the server does not deliver it again.
        for (SDPArriveMessage msg : msgs) {
            ack(msg.getInboxMsgId());
        }

        // A message sent while Bob is online arrives on its own as OneMessageArrived.
        mServer.sendAs(ALICE, P2P, "three");
        SDPArriveMessage one = await(NotificationCode.OneMessageArrived, 5000).getParcelableExtra(BundleFieldConst.MSG);
        assertEquals("three", one.getContent());
        assertEquals(P2P, one.getConversationId());
        ack(one.getInboxMsgId());
        // Gives the ack time to reach the server before stopping.
        Thread.sleep(300);
        stopIM();

        signIn(BOB);
        // After 800 ms there is still no batch: acked messages are not delivered again at the next
        // sign-in.
        Thread.sleep(800);
        assertNull(find(NotificationCode.BatchMessageArrived));
    }

    @Test
    public void heartbeatMisses_reconnect_unexpectedCloseResendsWaiting() throws Exception {
        // A heartbeat interval of 1: once heartbeats go unanswered the connection drops to
        // Disconnected, and answering them again lets it log in again.
        TransportLayerFactory.getInstance().getTransportConfigManager().setHeartBeatInterval(1);
        signIn(ALICE);
        mServer.setAnswerHeartbeats(false);
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Disconnected, 8000));
        mServer.setAnswerHeartbeats(true);
        assertNotNull(await(NotificationCode.LoginSuccess, 8000));
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Connected, 3000));

        mServer.loseSendAcks(1);
        int before = mServer.getSendSeqs().size();
        BaseSdpMessage msg = message(P2P, "across the drop");
        send(msg);
        // Waits up to 5000 ms for the server to log the first send, whose ack it drops, before
        // closing the connections.
        long sent = System.currentTimeMillis() + 5000;
        while (mServer.getSendSeqs().size() == before && System.currentTimeMillis() < sent) {
            Thread.sleep(20);
        }
        // An unexpected close; after the re-login the waiting message is sent again with the same
        // seq and succeeds.
        mServer.closeConnections();
        assertNotNull(await(NotificationCode.LoginSuccess, 8000));
        Intent ok = await(NotificationCode.ConversationMessageSendSuccess, 5000);
        assertEquals(msg.getLocalMsgID(), ((BaseSdpMessage) ok.getParcelableExtra(BundleFieldConst.MSG)).getLocalMsgID());
        List<Integer> seqs = mServer.getSendSeqs().subList(before, mServer.getSendSeqs().size());
        assertEquals(2, seqs.size());
        assertEquals(seqs.get(0), seqs.get(1));
    }

    @Test
    public void kickedOffline_noReconnect() throws Exception {
        signIn(ALICE);
        // A kick gives a TransportException holding TKickOffException, then KickOffByServer and
        // Disconnected, and no login follows within 3500 ms.
        mServer.kick(ALICE);
        Intent exception = await(NotificationCode.TransportException, 5000);
        assertTrue(exception.getSerializableExtra(BundleFieldConst.TRANSPORT_EXCEPTION) instanceof TKickOffException);
        assertNotNull(await(NotificationCode.KickOffByServer, 5000));
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Disconnected, 5000));
        Thread.sleep(3500);
        assertFalse(mServer.isOnline(ALICE));
        assertNull(find(NotificationCode.LoginSuccess));
    }

    @Test
    public void readMarks_pushed_maxReadId_cursorsInBatch_markRead() throws Exception {
        signIn(ALICE);
        send(message(P2P, "read me"));
        long msgId = await(NotificationCode.ConversationMessageSendSuccess, 5000).getLongExtra(BundleFieldConst.MSG_ID, 0);

        // Bob marks Alice's message read, and Alice receives a MessageRead push whose first cursor
        // has that message id.
        mServer.markReadAs(BOB, P2P, msgId);
        ArrayList<ConvReadCursor> pushed = await(NotificationCode.MessageRead, 5000)
                .getParcelableArrayListExtra(BundleFieldConst.CURSORS);
        assertEquals(P2P, pushed.get(0).conversationId);
        assertEquals(msgId, pushed.get(0).lastReadMsgId);

        // Only the conversation id matters for this query, so the content is empty.
        BaseSdpMessage conv = message(P2P, "");
        request(OperationCode.GetMaxReadConvMsgID, msgBundle(conv));
        Intent max = await(NotificationCode.GetMaxReadConvMsgIDResponse, 5000);
        assertEquals(P2P, max.getStringExtra(BundleFieldConst.CONV_ID));
        // The query answers with the id up to which the other member has read; here that is the id
        // Bob marked.
        assertEquals(msgId, max.getLongExtra(BundleFieldConst.CONV_MSG_ID, 0));

        Bundle batch = new Bundle();
        // Asks for the cursors of two conversations; two come back, and the first one is P2P's.
        batch.putStringArrayList(BundleFieldConst.CONV_IDS, new ArrayList<>(Arrays.asList(P2P, "grp-study")));
        request(OperationCode.GetConvReadCursorBatch, batch);
        ArrayList<ConvReadCursor> cursors = await(NotificationCode.MessageRead, 5000)
                .getParcelableArrayListExtra(BundleFieldConst.CURSORS);
        assertEquals(2, cursors.size());
        assertEquals(msgId, cursors.get(0).lastReadMsgId);

        // sendAs returns the server id of the message it sent as Bob.
        long fromBob = mServer.sendAs(BOB, P2P, "read by alice");
        BaseSdpMessage read = message(P2P, "");
        read.setMsgId(fromBob);
        // Alice marks Bob's message read; after Bob signs in, his query for P2P returns that id.
        request(OperationCode.MarkReadConvMessage, msgBundle(read));
        Thread.sleep(300);
        stopIM();
        signIn(BOB);
        request(OperationCode.GetMaxReadConvMsgID, msgBundle(conv));
        assertEquals(fromBob, await(NotificationCode.GetMaxReadConvMsgIDResponse, 5000)
                .getLongExtra(BundleFieldConst.CONV_MSG_ID, 0));
    }

    @Test
    public void convHistory_andInboxPaging() throws Exception {
        signIn(ALICE);
        long last = 0;
        for (String text : new String[]{"h1", "h2", "h3"}) {
            send(message("grp-study", text));
            last = await(NotificationCode.ConversationMessageSendSuccess, 5000).getLongExtra(BundleFieldConst.MSG_ID, 0);
        }
        Bundle history = new Bundle();
        history.putString(BundleFieldConst.CONV_ID, "grp-study");
        // Starting at last + 1 includes the last message; limit 2 gives the two newest, newest
        // first: h3, then h2.
        history.putLong(BundleFieldConst.CONV_MSG_ID, last + 1);
        history.putInt(BundleFieldConst.LIMIT, 2);
        request(OperationCode.GetConvHistoryMsg, history);
        Intent page = await(NotificationCode.GetConvMessageResponse, 5000);
        ArrayList<SDPConvMessage> msgs = page.getParcelableArrayListExtra(BundleFieldConst.MSGES);
        assertEquals(2, msgs.size());
        assertEquals("h3", msgs.get(0).getContent());
        assertEquals("h2", msgs.get(1).getContent());

        // Alice is not a member, so the failure notification names grp-teachers.
        history.putString(BundleFieldConst.CONV_ID, "grp-teachers");
        request(OperationCode.GetConvHistoryMsg, history);
        assertEquals("grp-teachers", await(NotificationCode.GetConvMessageFailed, 5000).getStringExtra(BundleFieldConst.CONV_ID));
        stopIM();

        signIn(BOB);
        Bundle inbox = new Bundle();
        // Inbox paging starts at 0 with a limit of 2.
        inbox.putLong(BundleFieldConst.START_INBOX_ID, 0);
        inbox.putInt(BundleFieldConst.LIMIT, 2);
        request(OperationCode.GetInboxMessage, inbox);
        ArrayList<SDPArriveMessage> first = await(NotificationCode.GetInboxMsgResponse, 5000)
                .getParcelableArrayListExtra(BundleFieldConst.MSGES);
        assertEquals(2, first.size());
        // The next page starts at the last id of the first page, and its first id is larger, so no
        // message is repeated.
        inbox.putLong(BundleFieldConst.START_INBOX_ID, first.get(1).getInboxMsgId());
        request(OperationCode.GetInboxMessage, inbox);
        ArrayList<SDPArriveMessage> second = await(NotificationCode.GetInboxMsgResponse, 5000)
                .getParcelableArrayListExtra(BundleFieldConst.MSGES);
        assertTrue(second.get(0).getInboxMsgId() > first.get(1).getInboxMsgId());
    }

    @Test
    public void recallMessage_ownSucceeds_othersFails() throws Exception {
        signIn(ALICE);
        BaseSdpMessage msg = message(P2P, "oops");
        send(msg);
        msg.setMsgId(await(NotificationCode.ConversationMessageSendSuccess, 5000).getLongExtra(BundleFieldConst.MSG_ID, 0));
        request(OperationCode.RecallMessage, msgBundle(msg));
        // Recalling one's own message answers with an empty error message.
        assertEquals("", await(NotificationCode.RecallMessageResponse, 5000).getStringExtra(BundleFieldConst.ERR_MSG));

        BaseSdpMessage bobs = message(P2P, "");
        bobs.setMsgId(mServer.sendAs(BOB, P2P, "not yours"));
        request(OperationCode.RecallMessage, msgBundle(bobs));
        // Recalling another user's message fails with this error code.
        assertEquals("IMCORE/DISP_RECALL_MSG_FAILED",
                await(NotificationCode.RecallMessageResponse, 5000).getStringExtra(BundleFieldConst.ERR_MSG));
    }

    @Test
    public void queryUserOnlineInfo() throws Exception {
        signIn(ALICE);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BundleFieldConst.UIDS, new ArrayList<>(Arrays.asList("10001", "10002")));
        request(OperationCode.QueryUserOnlineInfo, bundle);
        // One response for each uid, in the order asked: Alice online, Bob offline.
        IMOnlineInfo first = await(NotificationCode.QueryUserOnlineInfoResponse, 5000).getParcelableExtra(BundleFieldConst.ONLINE_INFO);
        IMOnlineInfo second = await(NotificationCode.QueryUserOnlineInfoResponse, 5000).getParcelableExtra(BundleFieldConst.ONLINE_INFO);
        assertEquals("10001", first.uid);
        assertTrue(first.isOnline());
        assertEquals("10002", second.uid);
        assertFalse(second.isOnline());
    }

    @Test
    public void connectionStatusObserversAreToldEachChange() throws Exception {
        final List<IMConnectionLayerStatus> changes = new ArrayList<>();
        IIMConnectionStatusObserver observer = new IIMConnectionStatusObserver() {
            @Override
            public void onIMConnectionStatusChanged(IMConnectionLayerStatus status) {
                changes.add(status);
            }
        };
        ITransportLayerManager manager = TransportLayerFactory.getInstance().getTransportManager();
        manager.addIMConnectionStatusObserver(observer);
        // The manager comes from the shared factory, so finally removes the observer even when a
        // sign-in assert fails.
        try {
            signIn(ALICE);
            stopIM();
        } finally {
            manager.removeIMConnectionStatusObserver(observer);
        }
        // Exactly three changes, in this order, for one sign-in and one stop.
        assertEquals(Arrays.asList(IMConnectionLayerStatus.Connecting, IMConnectionLayerStatus.Connected,
                IMConnectionLayerStatus.Disconnected), changes);
    }

    // ---- the IM SDK's side: requests in, notifications out ----

    private void request(int code, Bundle bundle) {
        // Sets the operation code in the caller's bundle itself, so a reused bundle keeps the last
        // code until it is set again.
        bundle.putInt(BundleFieldConst.CODE, code);
        mService.onStartCommand(new Intent(mApp, CoreService.class).putExtras(bundle), 0, 1);
    }

    private void startIM(long uid, String token) {
        // The stub issues a token pair for the uid; a given token replaces only the access token,
        // and the issued MAC key is still sent.
        MacToken issued = MacToken.issuedFor(uid);
        Bundle bundle = new Bundle();
        bundle.putLong(BundleFieldConst.UID, uid);
        bundle.putString(BundleFieldConst.SERVER_ADDR, "127.0.0.1");
        bundle.putInt(BundleFieldConst.SERVER_PORT, ImSocketServer.PORT);
        bundle.putString(BundleFieldConst.ACCESS_TOKEN, token != null ? token : issued.getAccessToken());
        bundle.putString(BundleFieldConst.MAC_KEY, issued.getMacKey());
        // Wall-clock time and elapsed time since boot at the moment of issue.
        bundle.putLong(BundleFieldConst.TOKEN_CURRENT_TIME, System.currentTimeMillis());
        bundle.putLong(BundleFieldConst.TOKEN_LOGIN_TIME, SystemClock.elapsedRealtime());
        request(OperationCode.StartIM, bundle);
    }

    /**
     * Signs in and waits for LoginSuccess and then Connected.
     */
    private void signIn(long uid) throws Exception {
        startIM(uid, null);
        assertNotNull("login of " + uid, await(NotificationCode.LoginSuccess, 8000));
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Connected, 3000));
    }

    private void stopIM() throws Exception {
        request(OperationCode.StopIM, new Bundle());
        assertNotNull(awaitStatus(IMConnectionLayerStatus.Disconnected, 5000));
    }

    private static BaseSdpMessage message(String convId, String content) {
        BaseSdpMessage msg = new BaseSdpMessage();
        msg.setLocalMsgID(java.util.UUID.randomUUID().toString());
        msg.setConversationId(convId);
        msg.setSendContent(content);
        return msg;
    }

    private static Bundle msgBundle(BaseSdpMessage msg) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BundleFieldConst.MSG, msg);
        return bundle;
    }

    private void send(BaseSdpMessage msg) {
        request(OperationCode.SendMessage, msgBundle(msg));
    }

    private void ack(long inboxMsgId) {
        BaseSdpMessage msg = new BaseSdpMessage();
        msg.setInboxMsgId(inboxMsgId);
        request(OperationCode.AckMessage, msgBundle(msg));
    }

    /**
     * Takes the next notification with the code, waiting at most timeoutMs; others are kept.
     */
    private Intent await(int code, long timeoutMs) throws InterruptedException {
        // Polls every 20 ms until timeoutMs has passed; the do-while makes at least one check even
        // when the timeout is zero or negative, as awaitStatus may pass.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            collect();
            Intent found = find(code);
            if (found != null) {
                // Removes the match so a later wait for the same code gets the next one.
                mSeen.remove(found);
                return found;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Whether the server has seen the user's connection end, waiting at most timeoutMs.
     */
    private boolean awaitOffline(long uid, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (mServer.isOnline(uid) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout gives false only if the user is still
        // online.
        return !mServer.isOnline(uid);
    }

    private Intent awaitStatus(IMConnectionLayerStatus status, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            // Takes status changes one at a time with the time left; a change to any other status
            // is dropped, so only a change after the current point can match.
            Intent change = await(NotificationCode.ConnectionStatusChange, end - System.currentTimeMillis());
            if (change != null && change.getIntExtra(BundleFieldConst.STATUS, -1) == status.getValue()) {
                return change;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Returns the first match without removing it.
     */
    private Intent find(int code) {
        collect();
        for (Intent intent : mSeen) {
            // An Intent without CODE reads as 0.
            if (intent.getIntExtra(BundleFieldConst.CODE, 0) == code) {
                return intent;
            }
        }
        return null;
    }

    private void collect() {
        Intent intent;
        // Drains every service start Robolectric recorded; those without the notify action are
        // dropped.
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (BaseNotification.NotifyService_Action.equals(intent.getAction())) {
                mSeen.add(intent);
            }
        }
    }
}
