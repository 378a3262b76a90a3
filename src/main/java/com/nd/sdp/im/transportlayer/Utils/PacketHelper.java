/*
 * Turns received frame bodies into MsgData and builds outgoing request frames, with small helpers
 * for logging and session checks. Received bytes first go through the auth provider's decodeData,
 * then the body is parsed as a protobuf envelope, and procNewPacketArrived passes the result to
 * the packet transport observer.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.protobuf.rpc.Package;
import com.nd.sdp.im.transportlayer.auth.EncryptFactory;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

/**
 * 数据包编解码辅助
 */
public class PacketHelper {
	public static final String TAG = "PacketHelper";

	/**
	 * Decodes a received frame body: operation 2 carries a ResponseMsg, operation 1 a DispatchMsg.
	 */
	public static MsgData createMsgData(byte op, byte[] bytesBody, int nLen) {
		// Decoding comes first, so the protobuf parse reads the provider's output through getBody.
		MsgData msgData = EncryptFactory.getInstance().getAuthProvider().decodeData(op, bytesBody, nLen);
		try {
			// Ops other than 1 and 2 skip parsing and are returned as decodeData made them.
			if (op == 2) {
				Package.ResponseMsg response = Package.ResponseMsg.parseFrom(msgData.getBody());
				msgData.setSeq(response.getSeq());
				msgData.setStatusCode(response.getStatusCode());
				msgData.setErrMsg(response.getErrMsg());
				msgData.setData(response.getData());
			} else if (op == 1) {
				Package.DispatchMsg dispatch = Package.DispatchMsg.parseFrom(msgData.getBody());
				msgData.setMethodId(dispatch.getMethodId());
				msgData.setFromUri(dispatch.getFrom());
				msgData.setData(dispatch.getData());
			}
		} catch (InvalidProtocolBufferException e) {
			// A bad body is only logged; the MsgData is still returned, with its default response
			// and push fields.
			TransportLogUtils.UploadLogE(TAG, "Bad packet body, op:" + op + " " + e.getMessage());
		}
		return msgData;
	}

	public static void procNewPacketArrived(MsgData msgData) {
		TransportLayerInnerFactory.getInstance().getPacketTransportObserver().onPacketReceived(msgData);
	}

	/**
	 * A request frame (operation 1) around the protobuf body.
	 */
	public static byte[] genTransportByteStream(byte[] bytesBody) {
		AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
		// The body is sent as it is, with flags byte 0; a null body gives a bare 8-byte header.
		cmdutil.packMsgUnEncrypt(1, bytesBody);
		return cmdutil.getBuf();
	}

	/**
	 * The conversation id of a push's from-URI, empty when it is no conversation.
	 */
	public static String getConversationID(Package.UriResource fromUri) {
		// Only a from-URI of type URI_TYPE_CONVERSATION names a conversation; a null URI or a user
		// URI gives an empty string.
		if (fromUri == null || fromUri.getType() != CreateCommonRes.URI_TYPE_CONVERSATION) {
			return "";
		}
		return fromUri.getUri();
	}

	public static String getNormalMsgSummary(IMessage msg) {
		if (msg == null) {
			return "";
		}
		String strContent = msg.getSendContent();
		// Content longer than 32 chars is cut to its first 32, which keeps the summary short.
		if (!TextUtils.isEmpty(strContent) && strContent.length() > 32) {
			strContent = strContent.substring(0, 32);
		}
		return "Conv:" + msg.getConversationId() + " LocalMsgID:" + msg.getLocalMsgID() + " Content:" + strContent;
	}

	public static boolean isCurrentSession(long lSessionID) {
		long lCurrent = TransportLayerInnerFactory.getInstance().getConnectionOperator().getSessionID();
		// Session 0 never matches, even when the current session id is also 0.
		return lSessionID != 0 && lSessionID == lCurrent;
	}

	public static void printMsgDataBriefInfo(String strTag, MsgData msg) {
		TransportLogUtils.UploadLogW(strTag, "op:" + msg.getOp() + " method:" + msg.getMethodId() + " seq:"
				+ msg.getSeq() + " status:" + msg.getStatusCode() + " session:" + msg.getSessionID());
	}
}
