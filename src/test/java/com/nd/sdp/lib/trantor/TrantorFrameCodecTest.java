/*
 * Feeds one byte stream through a pipe into the receive thread and checks that the thread hands
 * over only whole frames, however the writes split them. Each completed frame is parsed into a
 * MsgData by the same processor the thread uses and collected in a shared list. The test thread
 * polls that list and the mEnded flag, since both are set on the receive thread. The frames
 * written are an RPC response, a heartbeat ack and a dispatch. A final bad header must end the
 * session without adding a packet.
 */
package com.nd.sdp.lib.trantor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.nd.sdp.im.protobuf.rpc.Package;
import com.nd.sdp.im.transportlayer.TransLibTrantor.SDPPacketProcessor;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.lib.trantor.codec.IPacketHeader;
import com.nd.sdp.lib.trantor.connection.ISocketInputOperation;
import com.nd.sdp.lib.trantor.connection.impl.TrantorRecvPacketThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receive thread cuts frames by their 8-byte headers however the stream splits or joins them,
 * and a header of another protocol ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class TrantorFrameCodecTest {

    /**
     * Serves twice: the receive thread gets it in its constructor, and onRecvComplete uses it to
     * turn each header and body into a packet.
     */
    private final SDPPacketProcessor mProcessor = new SDPPacketProcessor(null);
    /**
     * Written by the receive thread and read by the test thread, so it must be a thread-safe list.
     */
    private final List<MsgData> mPackets = new CopyOnWriteArrayList<>();
    /**
     * Set on the receive thread and polled by the test thread, so it is volatile so that the
     * change is seen.
     */
    private volatile boolean mEnded;

    @Test
    public void framesSplitAndJoinedAcrossReads_areCut_badHeaderEndsSession() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(frame(2, Package.ResponseMsg.newBuilder().setSeq(7).setStatusCode(-32000)
                .setErrMsg("UC/AUTH_INVALID_TOKEN").build().toByteArray()));
        AssemblyCmdUtil heartbeatAck = new AssemblyCmdUtil();
        // The middle frame; its op is read back later as 4.
        heartbeatAck.packHeardDate(4);
        stream.write(heartbeatAck.getBuf());
        stream.write(frame(1, Package.DispatchMsg.newBuilder().setMethodId(20737)
                .setFrom(CreateCommonRes.createUriResourceConversation("grp-study"))
                .setData(ByteString.copyFromUtf8("x")).build().toByteArray()));
        byte[] all = stream.toByteArray();

        PipedOutputStream out = new PipedOutputStream();
        // The 64 KB pipe buffer holds the whole test stream, so the writes below never block
        // waiting for the reader.
        PipedInputStream in = new PipedInputStream(out, 1 << 16);
        new TrantorRecvPacketThread(new BufferedInputStream(in), new ISocketInputOperation() {
            @Override
            public void onRecvData(byte[] bytes, int nLen) {
            }

            @Override
            public void onRecvComplete(IPacketHeader header, byte[] bytesBody) {
                mPackets.add((MsgData) mProcessor.generatePacketFromRawData(header, bytesBody));
            }

            @Override
            public void onRecvException() {
                mEnded = true;
            }
        }, 8, mProcessor).start();

        // Half a header, then the rest of the first frame with the second and part of the third.
        out.write(all, 0, 5);
        out.flush();
        // Five bytes are less than one 8-byte header, so after this pause nothing may have been
        // cut yet.
        Thread.sleep(100);
        assertEquals(0, mPackets.size());
        // Writes up to four bytes before the end, so the first two frames complete while the third
        // frame stays short: 5 + (length - 9) + 4 = length.
        out.write(all, 5, all.length - 9);
        out.flush();
        waitFor(2);
        assertEquals(2, mPackets.size());
        out.write(all, all.length - 4, 4);
        out.flush();
        // If the third frame never arrives, get(2) below throws rather than an assert failing.
        waitFor(3);

        assertEquals(2, mPackets.get(0).getOp());
        assertEquals(7, mPackets.get(0).getSeq());
        assertEquals(-32000, mPackets.get(0).getStatusCode());
        assertEquals("UC/AUTH_INVALID_TOKEN", mPackets.get(0).getErrMsg());
        assertEquals(4, mPackets.get(1).getOp());
        assertEquals(1, mPackets.get(2).getOp());
        assertEquals(20737, mPackets.get(2).getMethodId());
        assertEquals("grp-study", PacketHelper.getConversationID(mPackets.get(2).getFromUri()));

        // Nine bytes whose header the receive thread refuses; this must end in onRecvException.
        out.write(new byte[]{9, 1, 0, 0, 0, 0, 0, 1, 0});
        out.flush();
        long end = System.currentTimeMillis() + 2000;
        while (!mEnded && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(mEnded);
        // The refused bytes added no packet.
        assertEquals(3, mPackets.size());
    }

    /**
     * Builds one unencrypted frame: header plus body for the given op.
     */
    private static byte[] frame(int op, byte[] body) {
        AssemblyCmdUtil cmd = new AssemblyCmdUtil();
        cmd.packMsgUnEncrypt(op, body);
        return cmd.getBuf();
    }

    /**
     * Polls every 20 ms for up to 2 s and returns quietly on timeout, leaving the failure to the
     * caller's next assertion.
     */
    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (mPackets.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
