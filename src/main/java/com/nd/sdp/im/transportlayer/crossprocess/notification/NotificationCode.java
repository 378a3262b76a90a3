/*
 * Integer codes that the sender places under the CODE bundle key to name the notification type.
 * Each code is offset from 20000, in two runs: 20001 to 20005, then 20020 to 20037. For example
 * TransportException is 20000 + 37 = 20037. Both processes must agree on these numbers, so
 * changing an offset or the base changes every code that derives from it.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

public class NotificationCode {
	
	/**
	 * Private base; only the public derived codes leave this class.
	 */
	private final static int BaseEventCode = 20000;
	
	public final static int RestartIM = (BaseEventCode + 1);
	
	public final static int TokenInvalid = (BaseEventCode + 2);
	public final static int TokenInvalidTimeStamp = (BaseEventCode + 3);
	public final static int TokenUnavailable = (BaseEventCode + 4);
	public final static int TokenExpired = (BaseEventCode + 5);
	
	public final static int ConnectionStatusChange = (BaseEventCode + 20);
	public final static int ConversationMessageSendFailed = (BaseEventCode + 21);
	public final static int ConversationMessageSendForbidden = (BaseEventCode + 22);
	public final static int ConversationMessageSendSuccess = (BaseEventCode + 23);
	
	public final static int MessageRead = (BaseEventCode + 24);
	public final static int KickOffByServer = (BaseEventCode + 25);
	public final static int LoginSuccess = (BaseEventCode + 26);
	
	public final static int GetMaxReadConvMsgIDResponse = (BaseEventCode + 27);
	
	public final static int OneMessageArrived = (BaseEventCode + 28);
	public final static int BatchMessageArrived = (BaseEventCode + 29);
	
	public final static int GetInboxMsgResponse = (BaseEventCode + 30);
	public final static int GetInboxMsgFailed = (BaseEventCode + 31);
	
	public final static int RecallMessageResponse  = (BaseEventCode + 32);
	public final static int RecallMessageFailed = (BaseEventCode + 33);
	
	public final static int QueryUserOnlineInfoResponse = (BaseEventCode + 34);
	
	public final static int GetConvMessageResponse = (BaseEventCode + 35);
	public final static int GetConvMessageFailed = (BaseEventCode + 36);	
	
	public final static int TransportException = (BaseEventCode + 37);	

}
