/*
 * Mutable holder for one received packet: the receive path fills the frame fields (op, length,
 * header, body and session), and PacketHelper.createMsgData then fills the response or push fields
 * from the parsed body. The setters only assign, so the body array and the data are shared with
 * whoever set them.
 */
package com.nd.sdp.im.transportlayer.codec;

import com.google.protobuf.ByteString;
import com.nd.sdp.im.protobuf.rpc.Package;
import com.nd.sdp.lib.trantor.codec.IPacketHeader;
import com.nd.sdp.lib.trantor.codec.IRecvPacket;
import com.nd.sdp.lib.trantor.connection.ISocketSession;

/**
 * 接收到的数据包: the frame and, once decoded, its response (seq, status, error) or push
 * (method, from-URI) fields and data.
 */
public class MsgData implements IRecvPacket {
	private int nOp;
	private int nContentLength;
	private IPacketHeader mHeader;
	private byte[] mBody;
	/**
	 * Id of the session the packet came on; PacketHelper.isCurrentSession compares it with the
	 * current one, and 0 never matches.
	 */
	private long lSessionID;
	private ISocketSession mSession;
	private int nSeq;
	private int nMethodId;
	private int nStatusCode;
	/**
	 * The empty defaults keep getErrMsg and getData non-null for pushes, heartbeats and unparsable
	 * bodies, unless a setter is given null.
	 */
	private String strErrMsg = "";
	private ByteString mData = ByteString.EMPTY;
	/**
	 * Null until a DispatchMsg push is parsed.
	 */
	private Package.UriResource mFromUri;

	@Override
	public int getOp() {
		return nOp;
	}

	public void setOp(int op) {
		this.nOp = op;
	}

	public int getContentLength() {
		return nContentLength;
	}

	public void setContentLength(int len) {
		this.nContentLength = len;
	}

	public IPacketHeader getHeader() {
		return mHeader;
	}

	public void setHeader(IPacketHeader header) {
		this.mHeader = header;
	}

	public byte[] getBody() {
		return mBody;
	}

	public void setBody(byte[] body) {
		this.mBody = body;
	}

	public long getSessionID() {
		return lSessionID;
	}

	public void setSessionID(long id) {
		this.lSessionID = id;
	}

	public ISocketSession getSession() {
		return mSession;
	}

	public void setSession(ISocketSession session) {
		this.mSession = session;
	}

	public int getSeq() {
		return nSeq;
	}

	public void setSeq(int seq) {
		this.nSeq = seq;
	}

	public int getMethodId() {
		return nMethodId;
	}

	public void setMethodId(int methodId) {
		this.nMethodId = methodId;
	}

	public int getStatusCode() {
		return nStatusCode;
	}

	public void setStatusCode(int statusCode) {
		this.nStatusCode = statusCode;
	}

	public String getErrMsg() {
		return strErrMsg;
	}

	public void setErrMsg(String errMsg) {
		this.strErrMsg = errMsg;
	}

	public ByteString getData() {
		return mData;
	}

	public void setData(ByteString data) {
		this.mData = data;
	}

	public Package.UriResource getFromUri() {
		return mFromUri;
	}

	public void setFromUri(Package.UriResource fromUri) {
		this.mFromUri = fromUri;
	}
}
