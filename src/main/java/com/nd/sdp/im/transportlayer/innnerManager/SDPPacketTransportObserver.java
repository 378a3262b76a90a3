/*
 * Tracks every sent packet through three shared pools taken from the inner factory: an acking pool
 * for packets awaiting a server reply, a pending pool for packets to resend after reconnecting,
 * and an overtime pool for packets whose retries ran out. Send callbacks put packets that expect
 * feedback into the acking pool and run the overtime check, and overtime callbacks either resend
 * the packet or move it to the overtime pool. Incoming data is routed by op code: server-pushed
 * packets go to a handler chosen by method id, and replies are matched by seq against the acking
 * pool, then the overtime pool. Connection events move packets between pools: an unexpected close
 * moves acking packets to pending, a new connection resends pending ones, and a normal shutdown
 * empties every pool and reports message packets as failed.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.businessException.TAuthException;
import com.nd.sdp.im.transportlayer.businessException.TSendMsgRetryException;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.container.IAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IOverTimePacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IPendingPacketPool;
import com.nd.sdp.im.transportlayer.packet.receive.IServerDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.send.SDPMessageSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendAuthRequestPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendLogoutPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendNormalMessagePacket;
import com.nd.sdp.im.transportlayer.timer.CheckPacketOvertTimeExecutor;
import com.nd.sdp.lib.trantor.utils.LogUtils;

import java.util.List;

public class SDPPacketTransportObserver implements IPacketTransportObserver {
    public final static String TAG = "SDPPacketTransportObserver";
	
	private IAckingPacketPool ackingPool = null;   // 待服务器回果的包，分发的包
	private IPendingPacketPool pendingPool = null;     // 发送失败，待转发的包( 在下次重连后转发 )
    private IOverTimePacketPool overtimePool = null;   // 超时包池
	private CheckPacketOvertTimeExecutor checkOverTimeExecutor = null;

	/**
	 * Every collaborator comes from the factory singleton, so all instances share the same pools
	 * and executor; any null one makes construction fail at once with IllegalArgumentException.
	 */
	public SDPPacketTransportObserver() {
        this.ackingPool  = TransportLayerInnerFactory.getInstance().getAckingPacketPool();
        this.pendingPool = TransportLayerInnerFactory.getInstance().getPendingPacketPool();
        this.overtimePool = TransportLayerInnerFactory.getInstance().getOverTimePacketPool();
        this.checkOverTimeExecutor = TransportLayerInnerFactory.getInstance().getCheckPacketOvertTimeExecutor();

        if ( (this.ackingPool == null)
            || (this.pendingPool == null)
            || (this.overtimePool == null)
            || (this.checkOverTimeExecutor == null) ) {
            throw new IllegalArgumentException("Pool or Executor can not be null");
        }
    }

    @Override
    public void onPacketSendFinish(SDPBaseSendPacket packet) {
        if ( packet == null )
            return;

        TransportLogUtils.UploadLogW( TAG, "onPacketSendFinish:" + packet.getClass().getSimpleName() + "Seq:" + packet.getSeq());

        ITransportOperator connectionOperator = TransportLayerInnerFactory.getInstance().getConnectionOperator();
        // During a normal shutdown, and for logout packets, nothing is tracked, so no reply is
        // awaited and no overtime check is started.
        if ( connectionOperator.isNormalShutdown() || packet instanceof SendLogoutPacket ) {
            return;
        }

        // Packets that need no feedback are never pooled, but the overtime check below still runs
        // for them.
        if ( packet.isNeedFeedback() ) {
            // 添加进需要反馈的包池
            TransportLogUtils.UploadLogW(TAG, "NeedAck Seq:" + packet.getSeq());
            this.ackingPool.addNewPacket(packet);
        }

        this.checkOverTimeExecutor.checkPacketOverTime();
    }

    @Override
	public void onPacketSendFailed(SDPBaseSendPacket packet) {
		if ( packet == null )
			return;

        TransportLogUtils.UploadLogE(TAG, "onPacketSendFailed Packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());

        // 从待反馈池删除
        this.ackingPool.removePacketBySeq(packet.getSeq());

        // 是否需要待下次连接后发送
        if ( packet.isNeedReserveToNextConnection() ){
            this.pendingPool.pushPacket(packet);
        }
	}

    @Override
	public void onPacketSendOverTime(SDPBaseSendPacket packet){

        TransportLogUtils.UploadLogW(TAG, "onPacketSendOverTime Packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());

        // With getMaxRetryTimes() of 3, a getRetryTimes() of 2 takes the resend branch and a value
        // of 3 gives up.
        if( packet.getRetryTimes() >= packet.getMaxRetryTimes() ){

            TransportLogUtils.UploadLogW(TAG, "Send Packet OverTime Reach MaxRetry:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq() + " Retry:" + packet.getRetryTimes());

            // The packet is told of its failure first, then moved out of the acking pool and
            // parked in the overtime pool, so a late server reply can still be matched in
            // procReceiveServerResponsePacket.
            packet.onSendFailed();

            // 将超时的包 从带改包池中移除
            this.ackingPool.removePacketBySeq(packet.getSeq());

            this.overtimePool.addNewPacket(packet);

        } else {	// 重传一次超时数据包

            ITransportOperator connectionOperator = TransportLayerInnerFactory.getInstance().getConnectionOperator();

            // Only normal message packets have their message flagged for resend-and-save and raise
            // a TSendMsgRetryException with the message summary to the upper layer; other packet
            // types are resent without notice.
            if ( packet instanceof SendNormalMessagePacket ) {
                SendNormalMessagePacket pktWithMsg = (SendNormalMessagePacket)packet;
                IMessage msg = pktWithMsg.getMessage();
                msg.setResendAndSave(1);  // 设定为需要补发的消息

                TransportLogUtils.UploadLogW(TAG, "Resend packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq() );

                // 上报UI频繁出现网络不稳定
                IOperateNotification operateNotification = TransportLayerFactory.getInstance().getOperateNotification();

                String strMsg = PacketHelper.getNormalMsgSummary(msg);
                TSendMsgRetryException exception = new TSendMsgRetryException(strMsg);
                operateNotification.onExceptionHappened(exception);
            }

            TransportLogUtils.UploadLogW(TAG, "Resend packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());

            // The packet is left in the acking pool under the same seq, so a reply to the resent
            // copy is still matched there.
            connectionOperator.sendPacket(packet);
        }


    }

    ////////////////////////////////////////////////////////////////////////////
    // 接收包处理

    @Override
    public void onPacketReceived(MsgData msg) {

        // Op values other than 1 and 2 are ignored.
        if ( msg.getOp() == 1) {
            // 服务器下发包
            procReceiveServerDispatchPacket(msg);

        } else if ( msg.getOp() == 2 ) {
            // 自己上发包的回包
            procReceiveServerResponsePacket(msg);
        }
    }



    @Override
	public void onTransportClosedUnexpectly(){

        TransportLogUtils.UploadLogE(TAG, "onTransportClosedUnexpectly");

        // 链路非正常断开
        moveAllAckingPacketToPendingPool();
    }

    /**
     * The loop works on a copy, and the clear afterwards also drops every acking packet not
     * flagged for reservation.
     */
    private void moveAllAckingPacketToPendingPool(){
        // 将需要在重新连接后 需要发送的包，转移进 待发送包池
        if ( this.ackingPool.isEmpty() == false ) {
            TransportLogUtils.UploadLogW(TAG, "moveOnlyMessagePacketToPendingPool");

            List<SDPBaseSendPacket> listAcking = this.ackingPool.getPacketPoolCopy();
            for (SDPBaseSendPacket packet : listAcking) {
                if (packet.isNeedReserveToNextConnection()){
                    this.pendingPool.pushPacket(packet);
                }
            }

            this.ackingPool.clear();
        }
    }

    /**
     * Logout and auth request packets are removed by seq one at a time, walking a copy because
     * each removal changes the pool.
     */
    private void discardLogoutAndAuthPacketFromAckingPool(){

        if ( this.ackingPool.isEmpty() == false ) {

            TransportLogUtils.UploadLogW(TAG, "discardLogoutAndAuthPacketFromAckingPool");

            // 移除登陆请求包、注销包
            List<SDPBaseSendPacket> listAcking = this.ackingPool.getPacketPoolCopy();
            for (SDPBaseSendPacket packet : listAcking) {
                if ( packet instanceof SendLogoutPacket ){
                    this.ackingPool.removePacketBySeq(packet.getSeq());
                }
                if ( packet instanceof SendAuthRequestPacket ){
                    this.ackingPool.removePacketBySeq(packet.getSeq());
                }
            }
        }
    }

    @Override
    public void onTransportEstablished(){
        sendAllPendingPacket();
    }

    @Override
    public void onTransportNormalShutdown() {

        // 清空待应答包池，通知调用者发送失败
        if ( this.ackingPool.isEmpty() == false ) {
            List<SDPBaseSendPacket> list = this.ackingPool.getPacketPoolCopy();
            for (SDPBaseSendPacket packet : list ){
                notifyUpperLayerMessageSendFail(packet);
            }
            this.ackingPool.clear();
        }

        // 清空待重连后再发包池，通知调用者发送失败
        if ( this.pendingPool.isEmpty() == false ) {
            List<SDPBaseSendPacket> listPending = this.pendingPool.getPendingPoolCopy();
            for (SDPBaseSendPacket packet : listPending ){
                if ( packet == null )
                    continue;

                notifyUpperLayerMessageSendFail(packet);
            }
            this.pendingPool.clear();
        }

        // 清空超时包池
        this.overtimePool.clear();
    }

    @Override
    public void onLoginOvertime() {

        // 通知上层，登陆超时
        IOperateNotification operateNotification = TransportLayerFactory.getInstance().getOperateNotification();

        TAuthException exception = new TAuthException("Auth Packet UnResponse");
        operateNotification.onExceptionHappened(exception);

        removeAuthPacketFromAckingPool();
    }

    @Override
    public void onLoginException() {

        removeAuthPacketFromAckingPool();
    }

    @Override
    public void onKickOffByServer() {

        // Handling of a server kick-off is left entirely to the connection operator.
        ITransportOperator connectionOperator = TransportLayerInnerFactory.getInstance().getConnectionOperator();
        connectionOperator.onKickOffByServer();
    }

    private void removeAuthPacketFromAckingPool(){
        if ( this.ackingPool.isEmpty() == false ) {

            // 移除登陆请求包
            List<SDPBaseSendPacket> listAcking = this.ackingPool.getPacketPoolCopy();
            for (SDPBaseSendPacket packet : listAcking) {
                if ( packet instanceof SendAuthRequestPacket ){
                    this.ackingPool.removePacketBySeq(packet.getSeq());
                }
            }
        }
    }

	private void sendAllPendingPacket(){

        if ( this.pendingPool.isEmpty() ) {
            // 待发包池是空
            return;
        }

		ITransportOperator connectionOperator = TransportLayerInnerFactory.getInstance().getConnectionOperator();

        List<SDPBaseSendPacket> listPending = this.pendingPool.getPendingPoolCopy();
        // Clearing before the loop means any packet pushed back into the pending pool while this
        // loop sends is kept for the next connection instead of being wiped.
        this.pendingPool.clear();

        for (SDPBaseSendPacket packet : listPending ) {
            if (packet == null) {
                continue;
            }

            // The pool is already cleared, so a packet no longer flagged for reservation is
            // dropped here for good.
            if (packet.isNeedReserveToNextConnection()) { // 时效性强的包，过期包，不再发送
                connectionOperator.sendPacket(packet);
                LogUtils.error("sendPacket, seq:"+packet.getSeq());
            }
        }
	}

    private void notifyUpperLayerMessageSendFail(SDPBaseSendPacket packet){

        if ( packet == null ) {
            return;
        }

        // Only SDPMessageSendPacket carries a message to report; the cast below also expects that
        // message to be a BaseSdpMessage.
        if ( packet instanceof SDPMessageSendPacket == false )
            return;

        SDPMessageSendPacket paketWithMsg = ((SDPMessageSendPacket) packet);
        IMessage msg = paketWithMsg.getMessage();

        IOperateNotification mNotification = TransportLayerFactory.getInstance().getOperateNotification();
        mNotification.onConversationMessageSendFailed((BaseSdpMessage)msg);
    }


	////////////////////////////////////////////////////////////////////////////
    // 接收包处理

    // 服务器下发类型的包
    private void procReceiveServerDispatchPacket(MsgData data){
        if ( data == null )
            return;

        // 取出对应的处理类
        ServerDispatchPacketHandlerManager handlerManager = TransportLayerInnerFactory.getInstance().getServDispatchPktHandlerManager();
        // A method id with no registered handler means the packet is dropped silently.
        IServerDispatchPacketHandler packetHandler = handlerManager.getPacketHandlerByMethodID( data.getMethodId() );
        if ( packetHandler != null ){
            // 处理
            packetHandler.onReceived(data);
        }
    }

    // 服务器对自己发出的包的回包
    private void procReceiveServerResponsePacket(MsgData data){
        if ( data == null )
            return;

        int seq = data.getSeq();

        LogUtils.error("procReceiveServerResponsePacket, getPacketBySeq:"+seq);
        // The acking pool is searched first; the overtime pool is a fallback for replies that
        // arrive after retries ran out, and a reply found in neither pool is only logged.
        SDPBaseSendPacket packet = this.ackingPool.getPacketBySeq(seq);
        if ( packet == null ) {
            TransportLogUtils.UploadLogE(TAG, "Error, Seq:" + seq + " Response Can not found Origin Packet from AckingPool");

            packet = this.overtimePool.getPacketBySeq(seq);

            if ( packet != null ) {
                TransportLogUtils.UploadLogE(TAG, "Seq:" + seq + " Response found Origin Packet From OvertimePool");

                procReceiveOverTimeServerResponsePacket(data, packet);
            }

        } else {
            // 从带应答包池里找到对应的数据包
            TransportLogUtils.UploadLogW(TAG, "Found, Seq:" + seq + " response Span:" + (System.currentTimeMillis() - packet.getWriteTime()) );

            // The packet gets the response before it leaves the acking pool.
            packet.onServerResponse(data);
            this.ackingPool.removePacketBySeq(packet.getSeq());
        }
    }

    private void procReceiveOverTimeServerResponsePacket(MsgData data, SDPBaseSendPacket packet){
        if ( data == null || packet == null)
            return;

        LogUtils.warning(TAG, "procReceiveOverTimeServerResponsePacket seq:"+packet.getSeq());
        packet.onServerResponse(data);
        // The overtime entry is removed by object, not by seq, once its late response has been
        // delivered.
        this.overtimePool.removePacket(packet);
    }
}
