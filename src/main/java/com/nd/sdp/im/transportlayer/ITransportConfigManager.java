package com.nd.sdp.im.transportlayer;

/**
 * 发送引擎可配置的参数，如超时时间，心跳间隔等
 * 主要的可配置参数为:
 * 服务器配置部分：IM服务器地址Addr, IM服务器端口Port
 * 超时部分：心跳间隔HeartBeatInterval, 连接超时ConnectTimout, 重连超时ReconnectInterval, 重连次数 , 登陆请求超时时间
 *
 */
public interface ITransportConfigManager {
	/** 设置IM服务器地址和端口号
	 * @param pAddr
	 * 				服务器地址
	 * @param pPort
	 * 				服务器端口号
	 */
	void setServerAddrAndPort(String pAddr,int pPort) ;	
	/**
	 * 获取服务器地址
	 * @return 返回服务器地址字符串
	 */
    String getServerAddr();	
	/**
	 * 获取服务器端口号
	 * @return 返回服务器端口号
	 */	
    int getServerPort();
	
	/** 重连间隔
	 * @param lInterval
	 *            间隔时长
	 */
    void setReconnectInterval(long lInterval) ;
	/**
	 * 获取重连间隔
	 * 
	 * @return 返回重连间隔
	 */
    long getReconnectInterval();

	/** 连接超时（单位：秒）
	 * @param lTimeout
	 */
    void setConnectTimeout(long lTimeout) ;
	/**
	 * 获取连接超时
	 * 
	 * @return 返回连接超时
	 */
    long getConnectTimout() ;

	
	/**  心跳间隔（单位：秒）
	 * @param nInterval
	 */
    void setHeartBeatInterval(int nInterval) ;
	/**
	 * 获取心跳间隔
	 * 
	 * @return
	 */
    int getHeartBeatInterval() ;

	
	/** 最大重连次数
	 * @param pTimes
	 *            设置的最大重连次数
	 */
    void setMaxReconnectTimes(int pTimes) ;
	/**
	 * 获取最大重连次数
	 * 
	 * @return
	 */
    int getMaxReconnectTimes() ;

	
	/** 设置登录请求超时时间(单位：秒)
	 * @param pTimeout
	 */
    void setLoginReqTimeOut(long pTimeout) ;
	/**
	 * 获取登录请求超时时间
	 * 
	 * @return
	 */
    long getLoginReqTimeOut() ;	
	
}
