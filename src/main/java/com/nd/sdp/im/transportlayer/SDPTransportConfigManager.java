/*
 * Holds transport settings in memory. It restores the server address and port from shared
 * preferences when built and writes them back whenever they change. The timeout and interval
 * setters take seconds and store milliseconds, while the heartbeat interval is stored exactly as
 * given. The public constants give the packet header length, buffer sizes and status flags.
 */
package com.nd.sdp.im.transportlayer;

import android.content.Context;

import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;

public class SDPTransportConfigManager  implements ITransportConfigManager {
	/**缓冲区超限**/
	public static final int BUFFERSIZEEXCEED = -2;
	/**等待超时**/
	public static final int WAIT_TIMEOUT = 3000;
	/**消息包头长度**/
	public static final int PACKETHEADLEN = 8;
	/**未登录**/
	public static final int OFFLINEFLAG = -1;
	/**最大缓存**/
	public static final int MAX_BUFFER_SIZE = 64*1024;  	
	/**缓存上限值**/
	public static final int MAX_BUFFER_LIMIT = 4*MAX_BUFFER_SIZE;
	

	//默认的引擎服务器的地址和端口号
	private String mServerAddr="im-server.example";
	private int mServerPort= 22200;
	
	//默认的连接参数，时间单位：毫秒
	private long mConnectTimeout=30*1000;
	/**
	 * Stored unscaled, unlike the millisecond fields around it.
	 */
	private int mHeartBeatInterval=90;
	private int mMaxReconnectTimes=3;
	private long mReconnectInterval=20*1000;
	private long mLoginReqTimeOut=20*1000;
	
	private Context mContext=null;
	
	public SDPTransportConfigManager(Context pContext) {
	    // A Context is required because restoreData reads shared preferences immediately.
	    if (pContext==null) {
	        throw new IllegalArgumentException("Context can not be null");
	    } 
		
	    mContext = pContext;  	    
	    // Replaces the address and port defaults above with the stored values.
	    restoreData();
	}

	private void  restoreData() {
		CoreSharePrefUtils  sharePrefUtils = CoreSharePrefUtils.getInstance(mContext);
		mServerAddr = sharePrefUtils.getServerAddr();
		mServerPort = sharePrefUtils.getServerPort();
	}
	@Override
	public void setServerAddrAndPort(String pAddr, int pPort) {
		// The address comparison ignores case, so changing only the letter case of the host while
		// keeping the same port is neither applied nor saved.
		if (!mServerAddr.equalsIgnoreCase(pAddr) || mServerPort!=pPort) {
			mServerAddr=pAddr;
			mServerPort=pPort;
			CoreSharePrefUtils  sharePrefUtils = CoreSharePrefUtils.getInstance(mContext);
			sharePrefUtils.saveServerAddrAndPort(pAddr, pPort);
		}			
	}
	@Override
	public String getServerAddr() {
		return mServerAddr;
	}
	@Override
	public int getServerPort() {
		return mServerPort;
	}
	

	@Override
	public void setReconnectInterval(long lInterval) {
		// Converts seconds to milliseconds, for example 20 becomes 20000, matching the default.
		mReconnectInterval=lInterval*1000;
	}
	@Override
	public long getReconnectInterval() {
		return mReconnectInterval;
	}

	@Override
	public void setConnectTimeout(long lTimeout) {
		// Converts seconds to milliseconds, for example 30 becomes the default 30000.
		mConnectTimeout=lTimeout*1000;
	}
	@Override
	public long getConnectTimout() {
		 return  mConnectTimeout;
	}


	@Override
	public void setHeartBeatInterval(int nInterval) {
		mHeartBeatInterval=nInterval;
	}
	@Override
	public int  getHeartBeatInterval() {
		return mHeartBeatInterval;
	}


	@Override
	public void setMaxReconnectTimes(int pTimes) {
		mMaxReconnectTimes=pTimes;
	}
	@Override
	public int getMaxReconnectTimes() {
	    return mMaxReconnectTimes;
	}

	@Override
	public void setLoginReqTimeOut(long pTimeout) {
	    // Also converts seconds to milliseconds, so a getter value of 20000 means 20 seconds.
	    mLoginReqTimeOut=pTimeout*1000;
	}
	@Override
	public long getLoginReqTimeOut() {
		
	    return mLoginReqTimeOut;
		
		
	}
}
