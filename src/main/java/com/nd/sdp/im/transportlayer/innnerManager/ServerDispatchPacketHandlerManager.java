package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.im.transportlayer.packet.receive.IServerDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ServDispatchConvMsgReadPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ServDispatchInBoxMsgArrivedPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ServDispatchInboxMsgArrivedBatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ServDispatchKickOfflinePacketHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器下发包的处理器, by the push's method id.
 */
public class ServerDispatchPacketHandlerManager {
    /** method id 12545: kicked offline */
    public static final int METHOD_KICK_OFFLINE = 12545;
    /** method id 16641: a conversation was read */
    public static final int METHOD_CONV_MSG_READ = 16641;
    /** method id 20737: one inbox message arrived */
    public static final int METHOD_INBOX_MSG_ARRIVED = 20737;
    /** method id 20738: inbox messages arrived in a batch */
    public static final int METHOD_INBOX_MSG_ARRIVED_BATCH = 20738;

    private final Map<Integer, IServerDispatchPacketHandler> mHandlers = new HashMap<Integer, IServerDispatchPacketHandler>();

    public ServerDispatchPacketHandlerManager() {
        mHandlers.put(METHOD_KICK_OFFLINE, new ServDispatchKickOfflinePacketHandler());
        mHandlers.put(METHOD_CONV_MSG_READ, new ServDispatchConvMsgReadPacketHandler());
        mHandlers.put(METHOD_INBOX_MSG_ARRIVED, new ServDispatchInBoxMsgArrivedPacketHandler());
        mHandlers.put(METHOD_INBOX_MSG_ARRIVED_BATCH, new ServDispatchInboxMsgArrivedBatchPacketHandler());
    }

    /**
     * Null for a method id nothing handles.
     */
    public IServerDispatchPacketHandler getPacketHandlerByMethodID(int nMethodId) {
        return mHandlers.get(nMethodId);
    }
}
