// Stand-in for the IM socket server, on 127.0.0.1:18090, speaking the transport layer's protocol:
// 8-byte frame header (version 1, operation, flags, reserved, body length big-endian), operation 1
// requests (Package.Body of RequestMsg) and pushes (DispatchMsg), 2 replies by seq (ResponseMsg), 3/4
// heartbeat and ack. Signs in the users of the app's config with the token the sign-in stand-in
// issues them (MAC checked), keeps conversations (stubs/data/im_server.json, with earlier messages), their messages,
// read marks, the users' inboxes and who is online; pushes new messages, a batch of the undelivered
// ones at sign-in, read marks and kicks. All in memory; a stop and a start keep it.
package com.nd.app.stubserver;

import android.util.Base64;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.smartcan.accountclient.core.MacToken;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ImSocketServer {
    public static final int PORT = 18090;

    static final int OP_REQUEST = 1, OP_RESPONSE = 2, OP_HEARTBEAT = 3, OP_HEARTBEAT_ACK = 4;
    static final int M_AUTH = 12288, M_LOGOUT = 12289, M_ONLINE = 12290, M_KICK = 12545;
    static final int M_SEND = 16385, M_MARK_READ = 16386, M_MAX_READ = 16387, M_HISTORY = 16388;
    static final int M_CURSORS = 16389, M_RECALL = 16390, M_READ_NOTIFY = 16641;
    static final int M_ACK_INBOX = 20501, M_INBOX = 20502, M_INBOX_ARRIVED = 20737, M_INBOX_BATCH = 20738;
    static final int OK = 200, UC_ERROR = -32000, NO_PERMISSION = -32604, NOT_FOUND = 404;
    static final int URI_USER = 1, URI_CONV = 2;
    private static final Pattern AUTH_DATA = Pattern.compile("MAC id=\"(.*)\",nonce=\"(.*)\",mac=\"(.*)\"");

    private static final class Conv {
        final String id;
        final int type;
        final Set<Long> members = new HashSet<>();
        final List<Dispatch.ConvMsg> msgs = new ArrayList<>();
        /** How far each member has read. */
        final Map<Long, Long> readTo = new HashMap<>();

        Conv(String id, int type) {
            this.id = id;
            this.type = type;
        }
    }

    private final class Client extends Thread {
        final Socket socket;
        final OutputStream out;
        long uid;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[8];
                while (true) {
                    in.readFully(header);
                    int len = ((header[4] & 0xff) << 24) | ((header[5] & 0xff) << 16) | ((header[6] & 0xff) << 8) | (header[7] & 0xff);
                    if (header[0] != 1 || len < 0 || len > (1 << 20)) {
                        break;
                    }
                    byte[] body = new byte[len];
                    in.readFully(body);
                    if (header[1] == OP_HEARTBEAT) {
                        if (mAnswerHeartbeats) {
                            write(this, OP_HEARTBEAT_ACK, new byte[0]);
                        }
                    } else if (header[1] == OP_REQUEST) {
                        for (ByteString msg : com.nd.sdp.im.protobuf.rpc.Package.Body.parseFrom(body).getMsgsList()) {
                            onRequest(this, com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.parseFrom(msg));
                        }
                    }
                }
            } catch (IOException e) {
                // closed
            } finally {
                close(this);
            }
        }
    }

    private final Map<Long, String> mUsers = new LinkedHashMap<>();
    private final Map<String, Conv> mConvs = new LinkedHashMap<>();
    private final Map<Long, List<Sync.InboxMsgArrivedNotify>> mInbox = new HashMap<>();
    private final Set<Long> mDelivered = new HashSet<>();
    /** Answers to sent messages by sender and seq, so a resend is not stored twice. */
    private final Map<String, Dispatch.SendConvMsgResponse> mSendAnswers = new HashMap<>();
    private final List<Client> mClients = new CopyOnWriteArrayList<>();
    private final long mRecallWindowMs;
    private final int mBatchSize;
    private long mInboxIdCreator = 0;
    private long mPointIdCreator = 0;
    private volatile boolean mAnswerHeartbeats = true;
    private int mSendRepliesToHold = 0;
    private final List<Integer> mSendSeqs = new ArrayList<>();
    private ServerSocket mServerSocket;

    @SuppressWarnings("unchecked")
    public ImSocketServer() throws IOException {
        Map<String, Object> seed = StubHttp.readSeed("im_server.json");
        Map<String, Object> config = StubHttp.MAPPER.readValue(new File((String) seed.get("users_from")), Map.class);
        for (Map<String, Object> user : (List<Map<String, Object>>) config.get("users")) {
            mUsers.put(((Number) user.get("uid")).longValue(), (String) user.get("name"));
        }
        for (Map<String, Object> item : (List<Map<String, Object>>) seed.get("conversations")) {
            Conv conv = new Conv((String) item.get("id"), ((Number) item.get("type")).intValue());
            for (Object member : (List<Object>) item.get("members")) {
                conv.members.add(((Number) member).longValue());
            }
            mConvs.put(conv.id, conv);
        }
        mRecallWindowMs = ((Number) seed.get("recall_window_seconds")).longValue() * 1000;
        mBatchSize = ((Number) seed.get("inbox_batch_size")).intValue();
        storeHistory((List<Map<String, Object>>) seed.get("history"));
    }

    /**
     * The seed's earlier messages: stored as sent the given days ago, in the other members' inboxes
     * as already delivered (their IM fetches them at sign-in), read by them up to "read_to".
     */
    @SuppressWarnings("unchecked")
    private void storeHistory(List<Map<String, Object>> history) {
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> item : history) {
            Conv conv = mConvs.get((String) item.get("conv"));
            long sender = ((Number) item.get("from")).longValue();
            for (List<Object> line : (List<List<Object>>) item.get("messages")) {
                long id = storeMessage(sender, conv, "Content-Type:text/plain\r\n\r\n" + line.get(1), 0).getConvMsgId();
                long time = (now - (long) (((Number) line.get(0)).doubleValue() * 86400)) << 32 | id;
                conv.msgs.set((int) id - 1, conv.msgs.get((int) id - 1).toBuilder().setTime(time).build());
                for (long member : conv.members) {
                    List<Sync.InboxMsgArrivedNotify> inbox = inboxOf(member);
                    if (member != sender) {
                        inbox.set(inbox.size() - 1, inbox.get(inbox.size() - 1).toBuilder().setTime(time).build());
                        mDelivered.add(inbox.get(inbox.size() - 1).getInboxMsgId());
                        conv.readTo.put(member, Math.min(id, ((Number) item.get("read_to")).longValue()));
                    }
                }
            }
        }
    }

    public synchronized void start() throws IOException {
        if (mServerSocket != null) {
            return;
        }
        mServerSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket serverSocket = mServerSocket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Client client = new Client(serverSocket.accept());
                        mClients.add(client);
                        client.start();
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        }, "ImSocketServer");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * Stops listening and drops every connection (a server failure); the data stays.
     */
    public synchronized void stop() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException ignored) {
            }
            mServerSocket = null;
        }
        closeConnections();
    }

    /**
     * Drops every connection without a word, as a broken network does.
     */
    public void closeConnections() {
        for (Client client : mClients) {
            close(client);
        }
    }

    /**
     * Off: heartbeats go unanswered, as on a connection that silently died.
     */
    public void setAnswerHeartbeats(boolean answer) {
        mAnswerHeartbeats = answer;
    }

    /**
     * The next n sent messages are stored but their ack is lost; a resend with the same seq gets it.
     */
    public synchronized void loseSendAcks(int n) {
        mSendRepliesToHold = n;
    }

    /**
     * The seq of every send-message request received, resends included.
     */
    public synchronized List<Integer> getSendSeqs() {
        return new ArrayList<>(mSendSeqs);
    }

    /**
     * The user is signed in elsewhere: each of the user's connections is told so and closed.
     */
    public void kick(long uid) {
        for (Client client : mClients) {
            if (client.uid == uid) {
                UserAccess.KickOfflineNotify notify = UserAccess.KickOfflineNotify.newBuilder()
                        .setReason("signed in elsewhere").build();
                push(client, M_KICK, URI_USER, String.valueOf(uid), notify.toByteString());
                closeLater(client);
            }
        }
    }

    /**
     * Closes the connection a moment later, so that the client reads what was sent before.
     */
    private void closeLater(final Client client) {
        mClients.remove(client);
        Thread closer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                close(client);
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    /**
     * The user read the conversation up to the message on another device.
     */
    public synchronized void markReadAs(long uid, String convId, long convMsgId) {
        markRead(uid, mConvs.get(convId), convMsgId);
    }

    /**
     * A message sent by a user from another device.
     */
    public synchronized long sendAs(long uid, String convId, String content) {
        return storeMessage(uid, mConvs.get(convId), content, 0).getConvMsgId();
    }

    /**
     * The user recalls his last message of the conversation from his client (within the recall
     * window): it is marked recalled and the other members get the recall notice, a control message
     * with the recalled message's time. False when there is none to recall.
     */
    public synchronized boolean recallAs(long uid, String convId) {
        Conv conv = mConvs.get(convId);
        for (int i = conv == null ? -1 : conv.msgs.size() - 1; i >= 0; i--) {
            Dispatch.ConvMsg msg = conv.msgs.get(i);
            if (msg.getSender().equals(String.valueOf(uid)) && !msg.getContent().startsWith("Content-Type:ctl/json")) {
                if (msg.getRecalled() || System.currentTimeMillis() - (msg.getTime() >>> 32) * 1000 > mRecallWindowMs) {
                    return false;
                }
                conv.msgs.set(i, msg.toBuilder().setRecalled(true).build());
                storeMessage(uid, conv, "Content-Type:ctl/json\r\n\r\n{\"type\":\"RECALL_MESSAGE\",\"msg_time\":"
                        + msg.getTime() + "}", 0);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isOnline(long uid) {
        return !clientsOf(uid).isEmpty();
    }

    /**
     * Whether the message (by its id in the conversation) is recalled, as the other members get it.
     */
    public synchronized boolean isRecalled(String convId, long convMsgId) {
        return mConvs.get(convId).msgs.get((int) convMsgId - 1).getRecalled();
    }

    private void close(Client client) {
        mClients.remove(client);
        try {
            client.socket.close();
        } catch (IOException ignored) {
        }
    }

    private List<Client> clientsOf(long uid) {
        List<Client> list = new ArrayList<>();
        for (Client client : mClients) {
            if (client.uid == uid && uid != 0) {
                list.add(client);
            }
        }
        return list;
    }

    private void write(Client client, int op, byte[] body) {
        byte[] frame = new byte[8 + body.length];
        frame[0] = 1;
        frame[1] = (byte) op;
        frame[4] = (byte) (body.length >>> 24);
        frame[5] = (byte) (body.length >>> 16);
        frame[6] = (byte) (body.length >>> 8);
        frame[7] = (byte) body.length;
        System.arraycopy(body, 0, frame, 8, body.length);
        try {
            synchronized (client.out) {
                client.out.write(frame);
                client.out.flush();
            }
        } catch (IOException e) {
            close(client);
        }
    }

    private void reply(Client client, int seq, int status, String err, ByteString data) {
        write(client, OP_RESPONSE, com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg.newBuilder().setSeq(seq)
                .setStatusCode(status).setErrMsg(err).setData(data).build().toByteArray());
    }

    private void push(Client client, int method, int uriType, String uri, ByteString data) {
        write(client, OP_REQUEST, com.nd.sdp.im.protobuf.rpc.Package.DispatchMsg.newBuilder().setMethodId(method)
                .setFrom(com.nd.sdp.im.protobuf.rpc.Package.UriResource.newBuilder().setType(uriType).setUri(uri))
                .setData(data).build().toByteArray());
    }

    private synchronized void onRequest(Client client, com.nd.sdp.im.protobuf.rpc.Package.RequestMsg request)
            throws InvalidProtocolBufferException {
        int seq = request.getSeq();
        ByteString data = request.getData();
        if (request.getMethodId() == M_AUTH) {
            auth(client, seq, UserAccess.AuthRequest.parseFrom(data));
            return;
        }
        if (client.uid == 0) {
            reply(client, seq, NO_PERMISSION, "IMCORE/NOT_SIGNED_IN", ByteString.EMPTY);
            return;
        }
        long uid = client.uid;
        switch (request.getMethodId()) {
            case M_LOGOUT:
                close(client);
                break;
            case M_SEND:
                send(client, seq, Dispatch.SendConvMsgRequest.parseFrom(data));
                break;
            case M_ACK_INBOX:
                mDelivered.add(Sync.AckInboxMsgRequest.parseFrom(data).getInboxMsgId());
                break;
            case M_INBOX: {
                Sync.GetInboxMsgRequest get = Sync.GetInboxMsgRequest.parseFrom(data);
                Sync.GetInboxMsgResponse.Builder answer = Sync.GetInboxMsgResponse.newBuilder();
                for (Sync.InboxMsgArrivedNotify msg : inboxOf(uid)) {
                    if (msg.getInboxMsgId() > get.getStartInboxMsgId() && answer.getMsgCount() < get.getLimit()) {
                        answer.addMsg(withRecall(msg));
                    }
                }
                reply(client, seq, OK, "", answer.build().toByteString());
                break;
            }
            case M_MARK_READ: {
                Dispatch.MarkReadConvMsgRequest mark = Dispatch.MarkReadConvMsgRequest.parseFrom(data);
                Conv conv = memberConv(client, seq, mark.getConvId());
                if (conv != null) {
                    markRead(uid, conv, mark.getConvMsgId());
                    reply(client, seq, OK, "", ByteString.EMPTY);
                }
                break;
            }
            case M_MAX_READ: {
                Conv conv = memberConv(client, seq, Dispatch.GetMaxReadConvMsgIdRequest.parseFrom(data).getConvId());
                if (conv != null) {
                    reply(client, seq, OK, "", Dispatch.GetMaxReadConvMsgIdResponse.newBuilder().setConvId(conv.id)
                            .setConvMsgId(othersReadTo(conv, uid)).build().toByteString());
                }
                break;
            }
            case M_CURSORS: {
                Dispatch.GetConvReadCursorBatchResponse.Builder answer = Dispatch.GetConvReadCursorBatchResponse.newBuilder();
                for (String convId : Dispatch.GetConvReadCursorBatchRequest.parseFrom(data).getConvIdsList()) {
                    Conv conv = mConvs.get(convId);
                    if (conv != null && conv.members.contains(uid)) {
                        answer.addCursors(Dispatch.ConvReadCursor.newBuilder().setConvId(convId)
                                .setConvMsgId(othersReadTo(conv, uid)));
                    }
                }
                reply(client, seq, OK, "", answer.build().toByteString());
                break;
            }
            case M_HISTORY: {
                Dispatch.GetConvMsgRequest get = Dispatch.GetConvMsgRequest.parseFrom(data);
                Conv conv = memberConv(client, seq, get.getConvId());
                if (conv != null) {
                    Dispatch.GetConvMsgResponse.Builder answer = Dispatch.GetConvMsgResponse.newBuilder();
                    for (int i = conv.msgs.size() - 1; i >= 0 && answer.getMsgsCount() < get.getLimit(); i--) {
                        if (conv.msgs.get(i).getConvMsgId() < get.getConvMsgId()) {
                            answer.addMsgs(conv.msgs.get(i));
                        }
                    }
                    reply(client, seq, OK, "", answer.build().toByteString());
                }
                break;
            }
            case M_RECALL:
                recall(client, seq, Dispatch.RecallConvMsgRequest.parseFrom(data));
                break;
            case M_ONLINE: {
                UserAccess.QueryOnlineInfoResponse.Builder answer = UserAccess.QueryOnlineInfoResponse.newBuilder();
                for (String other : UserAccess.QueryOnlineInfoRequest.parseFrom(data).getUidsList()) {
                    boolean online = isOnline(Long.parseLong(other));
                    UserAccess.OnlineInfo.Builder info = UserAccess.OnlineInfo.newBuilder().setUid(other).setStatus(online ? 1 : 0);
                    if (online) {
                        info.addPlatformTypes(3);
                    }
                    answer.addInfos(info);
                }
                reply(client, seq, OK, "", answer.build().toByteString());
                break;
            }
            default:
                reply(client, seq, NOT_FOUND, "IMCORE/UNKNOWN_METHOD", ByteString.EMPTY);
        }
    }

    private void auth(Client client, int seq, UserAccess.AuthRequest auth) {
        long uid;
        try {
            uid = Long.parseLong(auth.getUid());
        } catch (NumberFormatException e) {
            uid = 0;
        }
        MacToken token = MacToken.issuedFor(uid);
        Matcher m = AUTH_DATA.matcher(auth.getAuthData());
        if (!mUsers.containsKey(uid) || !m.matches() || !token.getAccessToken().equals(m.group(1))) {
            reply(client, seq, UC_ERROR, "UC/AUTH_INVALID_TOKEN", ByteString.EMPTY);
            return;
        }
        if (!hmac(token.getMacKey(), m.group(2) + "\nPOST\n/id=" + uid + "\nuc.im\n").equals(m.group(3))) {
            reply(client, seq, NO_PERMISSION, "IMCORE/AUTHDATA_ERROR", ByteString.EMPTY);
            return;
        }
        if (auth.getLoginInfo().contains("\"encrypt\":\"1\"")) {
            reply(client, seq, NO_PERMISSION, "IMCORE/ENCRYPT_UNSUPPORTED", ByteString.EMPTY);
            return;
        }
        kick(uid);
        client.uid = uid;
        reply(client, seq, OK, "", UserAccess.AuthResponse.newBuilder().setPointId(++mPointIdCreator)
                .setServerTime((int) (System.currentTimeMillis() / 1000)).build().toByteString());
        Sync.InboxMsgArrivedNotifyBatch.Builder batch = Sync.InboxMsgArrivedNotifyBatch.newBuilder();
        int remain = 0;
        for (Sync.InboxMsgArrivedNotify msg : inboxOf(uid)) {
            if (!mDelivered.contains(msg.getInboxMsgId())) {
                if (batch.getMsgCount() < mBatchSize) {
                    batch.addMsg(withRecall(msg)).setMaxInboxId(msg.getInboxMsgId());
                } else {
                    remain++;
                }
            }
        }
        if (batch.getMsgCount() > 0) {
            push(client, M_INBOX_BATCH, URI_USER, String.valueOf(uid), batch.setRemain(remain).build().toByteString());
        }
    }

    private void send(Client client, int seq, Dispatch.SendConvMsgRequest send) {
        mSendSeqs.add(seq);
        String key = client.uid + "/" + seq;
        Dispatch.SendConvMsgResponse answer = mSendAnswers.get(key);
        if (answer == null) {
            Conv conv = mConvs.get(send.getConvId());
            if (conv == null) {
                reply(client, seq, NOT_FOUND, "IMCORE/CONV_NOT_FOUND", ByteString.EMPTY);
                return;
            }
            if (!conv.members.contains(client.uid)) {
                reply(client, seq, NO_PERMISSION, "IMCORE/NOT_A_MEMBER", ByteString.EMPTY);
                return;
            }
            Dispatch.ConvMsg msg = storeMessage(client.uid, conv, send.getContent(), send.getMsgSeq());
            answer = Dispatch.SendConvMsgResponse.newBuilder().setConvMsgId(msg.getConvMsgId()).setTime(msg.getTime()).build();
            mSendAnswers.put(key, answer);
        }
        if (mSendRepliesToHold > 0) {
            mSendRepliesToHold--;
            return;
        }
        reply(client, seq, OK, "", answer.toByteString());
    }

    /**
     * Stores the message in its conversation and the other members' inboxes, and pushes it to those
     * online. Its time is packed as the IM core reads it: seconds in the high 32 bits, its number in the
     * low ones.
     */
    private Dispatch.ConvMsg storeMessage(long sender, Conv conv, String content, long msgSeq) {
        Dispatch.ConvMsg msg = Dispatch.ConvMsg.newBuilder().setConvId(conv.id).setConvMsgId(conv.msgs.size() + 1)
                .setSender(String.valueOf(sender)).setContent(content)
                .setTime(System.currentTimeMillis() / 1000 << 32 | conv.msgs.size() + 1)
                .setMsgSeq(msgSeq).setPlatformType(3).build();
        conv.msgs.add(msg);
        for (long member : conv.members) {
            if (member == sender) {
                continue;
            }
            Sync.InboxMsgArrivedNotify inbox = Sync.InboxMsgArrivedNotify.newBuilder().setInboxMsgId(++mInboxIdCreator)
                    .setConvId(conv.id).setConvMsgId(msg.getConvMsgId()).setSender(msg.getSender())
                    .setContent(content).setTime(msg.getTime()).setConvType(conv.type).setPlatformType(3)
                    .setMsgSeq(msgSeq).setOwnerUid(member).build();
            inboxOf(member).add(inbox);
            for (Client other : clientsOf(member)) {
                push(other, M_INBOX_ARRIVED, URI_CONV, conv.id, inbox.toByteString());
            }
        }
        return msg;
    }

    /**
     * Moves the user's read mark forward and tells the other members online.
     */
    private void markRead(long uid, Conv conv, long convMsgId) {
        Long before = conv.readTo.get(uid);
        if (before != null && before >= convMsgId) {
            return;
        }
        conv.readTo.put(uid, convMsgId);
        ByteString notify = Dispatch.ConvMsgReadNotify.newBuilder().setConvMsgId(convMsgId).build().toByteString();
        for (long member : conv.members) {
            for (Client other : member == uid ? new ArrayList<Client>() : clientsOf(member)) {
                push(other, M_READ_NOTIFY, URI_CONV, conv.id, notify);
            }
        }
    }

    private void recall(Client client, int seq, Dispatch.RecallConvMsgRequest recall) {
        Conv conv = mConvs.get(recall.getConvId());
        int index = (int) recall.getConvMsgId() - 1;
        if (conv == null || index < 0 || index >= conv.msgs.size()
                || !conv.msgs.get(index).getSender().equals(String.valueOf(client.uid))) {
            reply(client, seq, NO_PERMISSION, "IMCORE/DISP_RECALL_MSG_FAILED", ByteString.EMPTY);
        } else if (System.currentTimeMillis() - (conv.msgs.get(index).getTime() >>> 32) * 1000 > mRecallWindowMs) {
            reply(client, seq, NO_PERMISSION, "IMCORE/DISP_RECALL_MSG_TIMEOUT", ByteString.EMPTY);
        } else {
            conv.msgs.set(index, conv.msgs.get(index).toBuilder().setRecalled(true).build());
            reply(client, seq, OK, "", ByteString.EMPTY);
        }
    }

    private Conv memberConv(Client client, int seq, String convId) {
        Conv conv = mConvs.get(convId);
        if (conv == null || !conv.members.contains(client.uid)) {
            reply(client, seq, NO_PERMISSION, "IMCORE/NOT_A_MEMBER", ByteString.EMPTY);
            return null;
        }
        return conv;
    }

    private long othersReadTo(Conv conv, long uid) {
        long max = 0;
        for (Map.Entry<Long, Long> entry : conv.readTo.entrySet()) {
            if (entry.getKey() != uid) {
                max = Math.max(max, entry.getValue());
            }
        }
        return max;
    }

    private Sync.InboxMsgArrivedNotify withRecall(Sync.InboxMsgArrivedNotify msg) {
        Conv conv = mConvs.get(msg.getConvId());
        boolean recalled = conv.msgs.get((int) msg.getConvMsgId() - 1).getRecalled();
        return msg.toBuilder().setRecalled(recalled).setRead(conv.readTo.containsKey(msg.getOwnerUid())
                && conv.readTo.get(msg.getOwnerUid()) >= msg.getConvMsgId()).build();
    }

    private List<Sync.InboxMsgArrivedNotify> inboxOf(long uid) {
        List<Sync.InboxMsgArrivedNotify> list = mInbox.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            mInbox.put(uid, list);
        }
        return list;
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
