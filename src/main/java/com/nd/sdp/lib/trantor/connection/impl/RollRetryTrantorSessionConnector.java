/*
 * Connects a session by trying, in order, the address that last worked for this instance, every
 * address resolved from the server name, and finally an address and port kept in shared
 * preferences. The first resolved address that connects is cached in iaAvailable and written to
 * preferences. When the stored pair also fails, it is cleared so later calls skip it.
 */
package com.nd.sdp.lib.trantor.connection.impl;

import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.BaseConnector;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.lib.trantor.connection.ISocketSession;
import com.nd.sdp.lib.trantor.connection.ITrantorSessionConnector;
import com.nd.sdp.lib.trantor.utils.LogUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class RollRetryTrantorSessionConnector extends BaseConnector implements ITrantorSessionConnector{
	public final static String TAG = "RollRetryTrantorSessionConnector";	
	private InetAddress iaAvailable = null;

	@Override
	public boolean connectToServer(ISocketSession session, String strServerAddr, int nPort, int nTimeoutSec)throws Exception {
		boolean bOK = false;

		// Returns false without trying anything for an empty address, a non-positive port or
		// timeout, or a null session.
		if ( TextUtils.isEmpty(strServerAddr) || nPort <= 0 || nTimeoutSec <= 0 || session == null) {
			return bOK;
		}

		LogUtils.error("ServerAddr:" + strServerAddr + " port:" + nPort);

		//如果起始链接地址有值，使用起始地址去连接
		if(iaAvailable != null) {
			InetSocketAddress socketAddress = getSocketAddress(iaAvailable, nPort);
			bOK = session.connectToServer(socketAddress);
			if(bOK) return bOK;
		}

		//起始地址连接不上 ，则需要遍历ip列表
		iaAvailable = null;
		System.currentTimeMillis();
		InetAddress[] iaAry = getServerIPAddrList(strServerAddr);

		if(iaAry == null ||  iaAry.length <= 0) {
			return bOK;
		}
		//遍历IP地址列表
		for (int i = 0; i < iaAry.length; i++) {
			InetSocketAddress socketAddress = getSocketAddress(iaAry[i], nPort);			
			bOK = session.connectToServer(socketAddress);
			if(bOK) {
				iaAvailable = iaAry[i];
				saveAvailableIPAddressToFile(iaAvailable.getHostAddress(), nPort);
				return bOK;
			}
		}
		
		//根据ip列表无法链接到服务器
		if (!bOK) {
			// The stored pair carries its own port, which may differ from nPort.
			bOK = connectWithSavedIPAndPort(session);
		}

		return bOK;
	}


	private CoreSharePrefUtils getPrefUtils() {
		return CoreSharePrefUtils.getInstance(TransportLayerFactory.getInstance().getAppContext());
	}

	private boolean connectWithSavedIPAndPort(ISocketSession session) {
		boolean bResult = false;
		String ip = getPrefUtils().getVerifyServerIp();
		int port = getPrefUtils().getVerifyServerPort();
		if (!TextUtils.isEmpty(ip) && port > 0) {
			TransportLogUtils.TestE(TAG,"connectWithSavedIPAndPort IP:" + ip + " Port:" + port);
			try {
				InetAddress iAddr = InetAddress.getByName(ip);
				InetSocketAddress is = getSocketAddress(iAddr, port);
				bResult = session.connectToServer(is);
				if(bResult) {
					// Only the address is cached, and later cached attempts pair it with the
					// caller's nPort.
					iaAvailable = iAddr;
					return bResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			iaAvailable = null;
			// Reached when the stored pair fails to resolve or connect; writing an empty address
			// and port 0 makes the check above fail on the next call.
			saveAvailableIPAddressToFile("", 0);
		}
		return bResult;
	}

	private void saveAvailableIPAddressToFile(String ip, int port) {
		//保存IP地址便于下次使用
		TransportLogUtils.TestE(TAG,"saveAvailableIPAddressToFile IP:" + ip + " Port:" + port);
		getPrefUtils().saveVerifyServerIp(ip);
		getPrefUtils().saveVerifyServerPort(port);
	}
}
