/*
 * Handles a server kick-off for the current session. It alerts the transport observer, reports a
 * TKickOffException carrying the session details, logs the packet and then raises the kick-off
 * callback on the notification sink. Dispatches for any other session are ignored entirely.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.businessException.TKickOffException;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.IPacketTransportObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

/**
 * Server Dispatch--KickOffLine
 *
 */
public class ServDispatchKickOfflinePacketHandler extends ServDispatchPacketBaseHandler
{
    public static String TAG = "ServDispatchKickOfflinePacketHandler";

    @Override
    public void onReceived(MsgData msg)
    {
        if(msg!=null){
        	// The exception text uses the full session info when a session object is attached, and
        	// otherwise only the session id.
        	String strMsg = "Session Info:";
        	if(msg.getSession()!=null){
        		TransportLogUtils.UploadLogE(TAG ,msg.getSession().getSessionInfo());
        		strMsg += msg.getSession().getSessionInfo();
        	}
        	else
        		strMsg += msg.getSessionID();
        	
            boolean isCurSession = PacketHelper.isCurrentSession(msg.getSessionID());
            if(isCurSession){
                IPacketTransportObserver packetTransportObserver = TransportLayerInnerFactory.getInstance().getPacketTransportObserver();
                // The observer is told first and may be absent, in which case only the
                // notification sink hears of the kick-off.
                if(packetTransportObserver!=null){
                    packetTransportObserver.onKickOffByServer();
                }

                TKickOffException exception = new TKickOffException(strMsg);
                this.mNotification.onExceptionHappened(exception);

                this.printServerDispatchBriefInfo(msg);
                mNotification.onKickOffByServer();
            }
        }
    }
}
