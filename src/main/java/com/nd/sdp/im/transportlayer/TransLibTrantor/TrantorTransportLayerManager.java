/*
 * Keeps one long-lived server connection for one user. startIM starts a background thread that
 * retries connect-and-login with growing delays; stopIM logs out and tears down. Each attempt
 * creates a TrantorSession, sets the status to Connecting, connects, writes an auth packet, then
 * waits on objSyncLoginResult until a login callback notifies it or the timeout passes. Session
 * callbacks close stale sessions, count missed heartbeats and reconnect when the current session
 * drops unexpectedly. mSession, the connection status, isNormalShutdown and nUnrespHeartbeatTime
 * are shared by caller, retry and library threads.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.im.transportlayer.BaseTransportLayerManager;
import com.nd.sdp.im.transportlayer.IMessageTransportOperator;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportNetWorkUtils;
import com.nd.sdp.im.transportlayer.businessException.TConnException;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.enumConst.IMNetwokType;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendAuthRequestPacket;
import com.nd.sdp.im.transportlayer.timer.CheckPacketOvertTimeExecutor;
import com.nd.sdp.lib.trantor.codec.ISendPacket;
import com.nd.sdp.lib.trantor.connection.ISessionEventObserver;
import com.nd.sdp.lib.trantor.connection.ISocketSession;
import com.nd.sdp.lib.trantor.connection.ITrantorSessionConnector;
import com.nd.sdp.lib.trantor.connection.impl.RollRetryTrantorSessionConnector;
import com.nd.sdp.lib.trantor.connection.impl.TrantorSession;
import com.nd.sdp.lib.trantor.utils.LogUtils;

/**
 *
 * 底层连线管理
 *
 */
public class TrantorTransportLayerManager extends BaseTransportLayerManager
									      implements ITransportOperator,ISessionEventObserver{
	public static final String TAG = "TrantorTransportLayerManager";
	private ISocketSession mSession=null;
	/**
	 * The processor holds this manager so it can ask isConnected when choosing inline or pooled
	 * handling.
	 */
	private SDPPacketProcessor mPacketProcessor=new SDPPacketProcessor(TrantorTransportLayerManager.this);
	private ITrantorSessionConnector mSessionConnector=null;
	/**
	 * Attempt index of the running retry loop; connectToServer reads it to report a TConnException
	 * only on the final attempt.
	 */
	private int mRetryTime=0;
	public TrantorTransportLayerManager(){
		mSessionConnector=new RollRetryTrantorSessionConnector();
	}

    /**
	 * 用户登陆基础连线
	 */
	@Override
	public boolean startIM(long userid){	
		synchronized (objSyncStartIM) {
			// Zero also stands for "no current user" once stopIM or onLoginException has cleared
			// lCurrentUid.
			if(userid<=0){
				throw new IllegalArgumentException("Can not startIM for inValid userID:"+userid);
			}
			LogUtils.error("startIM From Up layer, userid:"+userid);
			// The retry loop stops as soon as this flag is true, so it must be cleared before a
			// login thread starts.
			isNormalShutdown=false;
			// For the same user, a login thread starts only when the layer is neither connected
			// nor connecting. A new user always starts one, and that attempt returns at once if a
			// connection already exists.
			if(userid==lCurrentUid){ // 如果重复登陆
				if(!isConnected()&&getConnectionStatus()!=IMConnectionLayerStatus.Connecting){ //未连线且不在连线中
					threadStartIM();
				}
			}else{
				lCurrentUid=userid;
				threadStartIM(); //启动登陆处理
			}
			// Returns true straight away; the login outcome arrives later through the login
			// callbacks.
			return true;
		}
		
	}
	
	@Override
	public boolean stopIM() {
		boolean bResult=true;
		// While connecting or disconnected there is nothing to log out of, so only the flag,
		// teardown and observer notice apply. Otherwise a logout message is sent, packet timeout
		// checks stop, the user is cleared and stopIM(true) closes the session.
		if(getConnectionStatus()==IMConnectionLayerStatus.Connecting){
			TransportLogUtils.UploadLogE(TAG, "stopIM returns because connecting");
			// No further login tries, and what waits for a connection fails.
			isNormalShutdown=true;
			closeConnectionAndSetDisconnectStatus();
			packetTransObserver.onTransportNormalShutdown();
		}else if(getConnectionStatus()==IMConnectionLayerStatus.Disconnected){
			TransportLogUtils.UploadLogE(TAG, "stopIM returns because Disconnected");
			isNormalShutdown=true;
			packetTransObserver.onTransportNormalShutdown();
		}else{
			IMessageTransportOperator operator = TransportLayerFactory.getInstance()
					.getMessageTransportOperator();
			if (operator != null) {
				operator.sendLogoutMessage();
			}
			// 关闭数据包超时检查
			CheckPacketOvertTimeExecutor executor=TransportLayerInnerFactory.getInstance().getCheckPacketOvertTimeExecutor();
			executor.shutdown();
			lCurrentUid = 0;
			bResult=stopIM(true);
		}
		
		return bResult;
	}
	/**
	 *  手动主动关闭一切连接 
	 *
	 */
	public synchronized boolean stopIM(boolean isNormalShutdown){
		// Passing false closes without notifying the observer and leaves a later retry loop free
		// to run.
		this.isNormalShutdown=isNormalShutdown;
		closeConnectionAndSetDisconnectStatus();
		// The closed session reports nothing, so the waiting messages are failed here.
		if(isNormalShutdown){
			packetTransObserver.onTransportNormalShutdown();
		}
		return true;
	}
	private void threadStartIM(){
		new Thread(new Runnable() {
			public void run() {
				// Attempts run from 0 to getMaxReconnectTimes inclusive, so a maximum of 3 gives
				// four attempts. The loop also ends once a stop, kick-off or login exception sets
				// isNormalShutdown.
				for(int nRetryTime=0;nRetryTime<=mConfigMgr.getMaxReconnectTimes()&&!isNormalShutdown;nRetryTime++){
					mRetryTime=nRetryTime;
					boolean bStartResult=startIM();
					LogUtils.error("retry times:"+nRetryTime+" Result:"+bStartResult+" NormalShutDown:"+isNormalShutdown);
					if(bStartResult){
						break;
					}else{
						// The delay grows linearly: 3000 ms after attempt 0, 6000 after attempt 1,
						// 9000 after attempt 2.
						waitMillisec(3000*(1+nRetryTime));
					}
				}
			}
		}).start();
	}
	/**
	 * 线程加锁的线程启动登陆连线 
	 *
	 */
	private synchronized boolean startIM(){
		boolean bResult=false;
		// Being synchronized, overlapping retry threads run attempts one at a time. A Connecting
		// status makes an attempt skip and return false.
		if(getConnectionStatus()!=IMConnectionLayerStatus.Connecting){
			if(isConnected()){
				bResult=true; //已经完成登陆网络了
			}else{
                IMNetwokType netwokType=TransportNetWorkUtils.getCurrentNetworkType(TransportLayerFactory.getInstance().getAppContext());
                // A null network type means no network. Leftover state is reset to Disconnected
                // and false is returned, so the loop waits and tries again.
                if(netwokType==null){
                    TransportLogUtils.UploadLogW(TAG, "Network not Open");//没联网络
                    if(getConnectionStatus() != IMConnectionLayerStatus.Disconnected){
                        closeConnectionAndSetDisconnectStatus();
                    }
                }else{
                    try {
                        mSession=new TrantorSession(this,mPacketProcessor);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return bResult;
                    }
                    setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus.Connecting); //设为连线中，防止重复连线
                    boolean bOK=connectToServer();
                    if(!bOK){
                        closeConnectionAndSetDisconnectStatus();
                    }else{
                        TransportLogUtils.UploadLogW(TAG,"ConnectToServer Success");
                        boolean isLoginReqOK=false;
                        try {
                            isLoginReqOK= verifyLoginReq();
                        } catch (Exception e) {
                            closeConnectionAndSetDisconnectStatus();
                            return bResult;
                        }
                        if(!isLoginReqOK){
                            TransportLogUtils.UploadLogW(TAG,"VerifyLoginReq Failed");
                            closeConnectionAndSetDisconnectStatus();
                        }else{ //如果登录请求发送成功，等待长连线登录成功
                            try{
                                synchronized (objSyncLoginResult) {
                                    // wait releases objSyncLoginResult so a login callback can
                                    // notify it. If the status is still Connecting after waking,
                                    // no result arrived within getLoginReqTimeOut milliseconds.
                                    objSyncLoginResult.wait(mConfigMgr.getLoginReqTimeOut());
                                }
                                if(getConnectionStatus()==IMConnectionLayerStatus.Connecting){ //如果登陆超时
                                    onLoginOvertime();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                // Only an exception from the wait makes this path return true,
                                // which ends the retry loop.
                                bResult=true;
                            }
                        }
                    }
                }
			}
		}
		// After a completed login this still returns false. The loop's next pass, after its delay,
		// finds isConnected true and stops.
		return bResult;
	}
	
	/**
	 * 登陆验证请求发送
	 */
	private boolean verifyLoginReq() { //认证包发送
		SendAuthRequestPacket sendPacket=genLoginReqPacket();
		// Returns false without writing when no auth packet was built or no session exists;
		// otherwise it returns the write result.
		return sendPacket!=null&&mSession!=null?writePacketToSession(sendPacket):false;
	}
	/** 
	 * 链接服务器
	 * @return bConnectOK
	 */
	private boolean connectToServer(){
		String strAddr=mConfigMgr.getServerAddr();
		int nPort=mConfigMgr.getServerPort();
		long lTimeout=mConfigMgr.getConnectTimout();
		TransportLogUtils.UploadLogW(TAG,"connectToServer Addr:"+strAddr+" Port:"+nPort+" TimeOut:"+lTimeout);
		boolean bConnectOK=false;
		try {
			// Any exception yields false. A TConnException reaches the operate notification only
			// on the final attempt, so one outage raises one notice rather than one per attempt.
			bConnectOK=mSessionConnector.connectToServer(mSession,strAddr,nPort,(int)lTimeout);
		} catch (Exception e) {
			if(e instanceof TConnException){
				if(mRetryTime>=mConfigMgr.getMaxReconnectTimes()){ //最后失败出一级通知
					TransportLayerFactory.getInstance().getOperateNotification().onExceptionHappened(e);
				}
			}
		}
		return bConnectOK;
	}

	/**
	 * 获得当前session的ID
	 */
	public long getSessionID() {
        // When mSession is null, getID throws and 0 is returned; the callbacks treat 0 as "no
        // current session".
        long lSessionID=0;
        try {
            lSessionID=mSession.getID();
        } catch (Exception e) {
        }
		return lSessionID;
	}

	public boolean isNormalShutdown() {
		return isNormalShutdown;
	}
	
/************************数据包发送转接口实现区****************************/	
	/**
	 * 发送数据包
	 */
	public boolean sendPacket(SDPBaseSendPacket packet) {
		boolean bResult=false;
		if(packet!=null){
			// When not connected, the packet is reported failed at once and never written.
			if(!isConnected()){
				packetTransObserver.onPacketSendFailed(packet);
			}else{
				bResult=writePacketToSession(packet);//数据包发送
			}
		}
		return bResult;
	}
	
	/**
	 * 写数据包
	 * @param packet 发送包
	 * @return 是否写入成功
	 */
	private boolean writePacketToSession(SDPBaseSendPacket packet){ 
		boolean bResult=false;
		// The write time and onPacketSendFinish come before the socket write. If the write then
		// returns false or throws, the observer also receives onPacketSendFailed for the same
		// packet.
		packet.setWriteTime(System.currentTimeMillis());
		packetTransObserver.onPacketSendFinish(packet);
		try {
			boolean bOk=mSession.sendPacket(packet);
			if(!bOk){
				packetTransObserver.onPacketSendFailed(packet);
			}else{
				bResult=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			packetTransObserver.onPacketSendFailed(packet);
		}
		return bResult;
	}
/*************************数据包转发区******************************/
	
	public void onLoginSuccess() {
		TransportLogUtils.UploadLogE(TAG,"onLoginSuccess");
		synchronized (objSyncLoginResult) {
			// A success arriving after stopIM or a timeout has already set Disconnected is ignored
			// and nobody is woken.
			if(getConnectionStatus()!=IMConnectionLayerStatus.Disconnected){
				setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus.Connected);
				resetReconnectArgument();
				packetTransObserver.onTransportEstablished();
				// Wakes the login attempt blocked in startIM().
				objSyncLoginResult.notify();
			}
		}
	}
	/**
	 * 链接成功后初始化状态
	 *
	 */
	private void resetReconnectArgument(){
		isNormalShutdown=false;
		// Misses from an earlier session must not count toward the two-miss reconnect.
		nUnrespHeartbeatTime=0;
	}
	
	public void onLoginFailed() {
		TransportLogUtils.UploadLogE(TAG,"onLoginFailed");
		synchronized (objSyncLoginResult) {
			// Only acted on before the connection is up. The waiting attempt then wakes to a
			// Disconnected status and returns false, so the retry loop tries again.
			if(!isConnected()){
				closeConnectionAndSetDisconnectStatus();
				objSyncLoginResult.notify();
			}
		}

	}

	public void onLoginException() {
		synchronized (objSyncLoginResult) {
			if(!isConnected()){
				// Clearing the user ID makes the next startIM with the same ID count as a new
				// user, so it always starts a login. The refused token is not tried again.
				lCurrentUid=0;
				isNormalShutdown=true;
				packetTransObserver.onLoginException();
				closeConnectionAndSetDisconnectStatus();
				objSyncLoginResult.notify();
			}
		}
	}

	public void onLoginOvertime() {
		// startIM() calls this when the wait ends with the status still Connecting. It leaves
		// isNormalShutdown unchanged, so the retry loop keeps trying.
		if(!isConnected()){
			TransportLogUtils.UploadLogE(TAG,"onLoginOvertime");
			packetTransObserver.onLoginOvertime();
			closeConnectionAndSetDisconnectStatus();
		}
	}
	/**
	 * 登陆被踢
	 */
	public void onKickOffByServer() {
		// Only marks the shutdown as intended; when the session then closes, onSessionClosed
		// notifies a normal shutdown instead of reconnecting.
		isNormalShutdown=true;
	}
/*************************链接的回调函数区************************************/
	public synchronized void onSessionClosed(ISocketSession session) {
		LogUtils.error("onSessionClosed");
		// A zero current ID means this manager already dropped its session, so a late close event
		// is ignored.
		if(session==null||getSessionID()==0){
			return;
		}
		TransportLogUtils.UploadLogE(TAG, "onSessionClosed cur:"+getSessionID()+" session:"+session.getID());
		if(session.getID()==getSessionID()){ //当前session
			if(getConnectionStatus()!=IMConnectionLayerStatus.Disconnected){ //现在还是链接中，说明需要启动重连
				// An unexpected drop is reported, torn down and followed by a fresh retry loop. An
				// intended one (stopIM or kick-off) is only reported and torn down.
				if(!isNormalShutdown){
					packetTransObserver.onTransportClosedUnexpectly();
					closeConnectionAndSetDisconnectStatus();
					threadStartIM();
				}else{
					packetTransObserver.onTransportNormalShutdown();
					closeConnectionAndSetDisconnectStatus();
				}
			}
		}
	}
	@Override
	public void onSendPacketSuccess(ISocketSession session, ISendPacket packet) {
	}
	@Override
	public void onSendPacketFailed(ISocketSession session, ISendPacket packet) {
		if(session==null||getSessionID()==0){
			return;
		}
		// A failed send on a stale session closes that session, but the observer hears about the
		// packet either way.
		if(!isCurrentSession(session)){
			session.close();
		}
		packetTransObserver.onPacketSendFailed((SDPBaseSendPacket)packet);
	}
	@Override
	public void onHeartBeatTimeOut(ISocketSession session) {
		TransportLogUtils.UploadLogE(TAG, "onHeartBeatTimeOut session:"+session.getID());
		// Misses count only for the current session; a stale session that times out is simply
		// closed.
		if(getSessionID()==session.getID()){
			nUnrespHeartbeatTime++;
		}else{
			session.close();
		}
		// Two timeouts on the current session, with no heartbeat request or response between them
		// to reset the count, drop the connection and start a new retry loop.
		if(nUnrespHeartbeatTime==2){
			nUnrespHeartbeatTime=0;
			closeConnectionAndSetDisconnectStatus();
			threadStartIM();
		}
	}
	@Override
	public void onHeartBeatRequest(ISocketSession session) {
		onHeartbeatAlive(session);
	}
	@Override
	public void onHeartBeatResponsed(ISocketSession session) {
		onHeartbeatAlive(session);
	}
	private void onHeartbeatAlive(ISocketSession session){
		// Any heartbeat request or response on the current session shows it is alive and clears
		// the miss count.
		if(isCurrentSession(session)){
			nUnrespHeartbeatTime=0;
		}
	}
	/**
	 * 关闭链接，并把链接状态设为Disconnected
	 *
	 */
	private void closeConnectionAndSetDisconnectStatus(){
		try {
			// Clearing mSession makes getSessionID return 0, so later callbacks for this session
			// are ignored. With no session, only the status is set to Disconnected.
			if(mSession!=null){
				mSession.close();
				TransportLogUtils.UploadLogE(TAG, "close Session:"+mSession.getID());
				mSession=null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus.Disconnected);
	}

	/**
	 * 判断是否当前的链接
	 * @param session
	 * @return 是否当前的链接
	 */
	private boolean isCurrentSession(ISocketSession session){
		// A zero current ID never matches, so with no session every incoming session counts as
		// stale.
		return session!=null&&getSessionID()!=0&&session.getID()==getSessionID();
	}
}
