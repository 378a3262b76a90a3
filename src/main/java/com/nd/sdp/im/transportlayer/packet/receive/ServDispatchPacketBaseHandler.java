/*
 * Base for server dispatch handlers. Each handler's constructor fetches the shared notification
 * sink from the transport factory, and onReceived here ignores every packet so subclasses override
 * it. The brief-info logger skips null packets and tags its output with the concrete subclass
 * name.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.IOperateNotification;

/**
 * Server Dispatch 包处理基类
 *
 */
public class ServDispatchPacketBaseHandler implements IServerDispatchPacketHandler
{
    protected IOperateNotification mNotification = null;

    public ServDispatchPacketBaseHandler(){
        TransportLayerFactory.getInstance().getMessageTransportOperator();
        mNotification = TransportLayerFactory.getInstance().getOperateNotification();
    }

    @Override
    public void onReceived(MsgData msg) {
    }

    protected void printServerDispatchBriefInfo(MsgData msg){
        if(msg != null){
            PacketHelper.printMsgDataBriefInfo(getClass().getSimpleName(), msg);
        }
    }
}
