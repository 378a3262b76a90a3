package com.nd.sdp.im.transportlayer;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Address lookups for the connectors.
 */
public class BaseConnector {

	/**
	 * Every address of the host (a literal IP needs no lookup), or null when it cannot be resolved.
	 */
	protected InetAddress[] getServerIPAddrList(String strHost) {
		try {
			return InetAddress.getAllByName(strHost);
		} catch (Exception e) {
			TransportLogUtils.UploadLogE("BaseConnector", "Can not resolve " + strHost + ": " + e.getMessage());
			return null;
		}
	}

	protected InetSocketAddress getSocketAddress(InetAddress address, int nPort) {
		return new InetSocketAddress(address, nPort);
	}
}
