/*
 * Asks the server for the online state of a list of user ids and reports each returned entry as
 * its own IMOnlineInfo through onQueryUserOnlineInfoResponse. The id list is copied at
 * construction, and getBody sends it under method 12290 with no resource.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.IMOnlineInfo;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询用户在线信息. Each user of the answer is reported on its own.
 */
public class SendQueryUserOnlineInfoPacket extends SDPBaseSendPacket {
    public static final String TAG = "SendQueryUserOnlineInfoPacket";
    /** method id 12290: query online info */
    public static final int METHOD_ID = 12290;
    private final List<String> mListUid;

    public SendQueryUserOnlineInfoPacket(List<String> listUid) {
        super(IMSMessageLevel.MIDDLE, 30, 1);
        mListUid = new ArrayList<String>(listUid);
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        UserAccess.QueryOnlineInfoRequest request = UserAccess.QueryOnlineInfoRequest.newBuilder()
                .addAllUids(mListUid).build();
        return genRequestStream(METHOD_ID, request.toByteString(), null);
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        // A status other than 200 yields no callback at all.
        if (data.getStatusCode() != 200) {
            return;
        }
        try {
            UserAccess.QueryOnlineInfoResponse response = UserAccess.QueryOnlineInfoResponse.parseFrom(data.getData());
            // One callback per entry, in the server's order; an empty answer produces none. A body
            // that fails to parse is caught before the loop, so nothing has been reported by then.
            for (UserAccess.OnlineInfo item : response.getInfosList()) {
                IMOnlineInfo info = new IMOnlineInfo();
                info.uid = item.getUid();
                info.status = item.getStatus();
                // The repeated platform types are copied into a plain int array of the same
                // length; e.g. an entry with two types gives platformTypes of length 2.
                info.platformTypes = new int[item.getPlatformTypesCount()];
                for (int i = 0; i < info.platformTypes.length; i++) {
                    info.platformTypes[i] = item.getPlatformTypes(i);
                }
                mNotification.onQueryUserOnlineInfoResponse(info);
            }
        } catch (InvalidProtocolBufferException e) {
            TransportLogUtils.UploadLogE(TAG, "Bad response, seq:" + getSeq());
        }
    }
}
