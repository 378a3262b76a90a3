package com.nd.sdp.im.transportlayer;

import com.nd.sdp.core.aidl.IMessage;

import java.util.List;

/**
 * 消息收发接口,发送消息、ack 消息、获取消息等操作
 * 
 */
public interface IMessageTransportOperator {

	/**判断消息是否正在发送**/
	public boolean isMessageSending(IMessage msg);
	
	/**
	 * 发送消息
	 * 
	 * @param msg
	 *            消息对象
	 * @return 是否收发送消息。
	 */
	public boolean sendMessage(IMessage msg);
	
	/**
	 * 查询用户的在线状态信息
	 * 
	 * @param  listUid: 为查询用户的URI列表
	 */	
	public void queryUserOnlineInfo(List<String> listUid);

	/**
	 * 发送Imessage的ACK消息。给接收方的ACK消息
	 * 
	 * @param imessage
	 *            消息对象
	 */
	public void ackMessage(IMessage imessage);

	/**
	 * 将某条消息标记为已读
	 * 
	 * @param imessage
	 *            消息对象
	 */
	public void markReadConvMessage(IMessage imessage);

 	/**向服务器查询某个会话的已读消息的最大ID
	 * 
	 * @param imessage
	 *            消息对象
	 */
	public void getMaxReadConvMessageID(IMessage imessage);

	/**
	 * 获取会话历史消息
	 * 
	 * @param uri
	 *            消息所在的会话id
	 * @param messageID
	 *            消息分页id
	 * @param nLimit
	 *            消息分页长度
	 */
	public void getConvHistoryMessage(String uri, long messageID, int nLimit);

	/**
	 * 批量获取会话的已读消息信息
	 * @param listConversationID
	 *            会话URI列表
	 */
	public void getConvReadCursorBatch(List<String> listConversationID);

	/**
	 * 获取个人收件箱历史消息
	 * @param startInboxMsgID
	 *            分页消息ID
	 * @param nLimit
	 *            分页消息数量
	 */
	public void getInboxMessage(long startInboxMsgID, int nLimit);
	
	/**
	 * 发送引擎退出消息的通知
	 */
	public void sendLogoutMessage();
	
	/**
	 * 发送IMessage的撤回命令
	 * @param imessage
	 *            消息对象
	 */
	 public void recallMessage(IMessage imessage);
}
