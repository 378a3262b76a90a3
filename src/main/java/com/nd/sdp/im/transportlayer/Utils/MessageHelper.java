/*
 * Copies fields from received protobuf messages into the SDP message objects that are passed
 * across processes, one field at a time and with no conversion.
 */
package com.nd.sdp.im.transportlayer.Utils;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.core.aidl.SDPConvMessage;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Sync;

/**
 * Protobuf messages to the IPC model.
 */
public class MessageHelper {

	public static SDPArriveMessage genArriveMessageBody(Sync.InboxMsgArrivedNotify notify) {
		// A null notify gives null rather than an empty message.
		if (notify == null) {
			return null;
		}
		SDPArriveMessage msg = new SDPArriveMessage();
		msg.ownerUid = notify.getOwnerUid();
		msg.content = notify.getContent();
		// The sender field goes to senderUri, as it does in genConvMessage.
		msg.senderUri = notify.getSender();
		// msgId takes the conversation message id; the inbox id goes to inboxMsgId.
		msg.msgId = notify.getConvMsgId();
		msg.time = notify.getTime();
		msg.inboxMsgId = notify.getInboxMsgId();
		msg.conversationId = notify.getConvId();
		msg.read = notify.getRead();
		msg.convType = notify.getConvType();
		msg.recall = notify.getRecalled();
		msg.platformType = notify.getPlatformType();
		msg.msgSeq = notify.getMsgSeq();
		return msg;
	}

	public static SDPConvMessage genConvMessage(Dispatch.ConvMsg convMsg) {
		// convMsg must not be null, because its getters are called directly.
		SDPConvMessage msg = new SDPConvMessage();
		msg.conversationId = convMsg.getConvId();
		msg.msgId = convMsg.getConvMsgId();
		msg.senderUri = convMsg.getSender();
		msg.content = convMsg.getContent();
		msg.time = convMsg.getTime();
		msg.msgSeq = convMsg.getMsgSeq();
		msg.recall = convMsg.getRecalled();
		msg.platformType = convMsg.getPlatformType();
		return msg;
	}
}
