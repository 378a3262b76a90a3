/*
 * Starts IM for the user in the request. It first rejects a request without a uid. It then
 * optionally stores a new server address and saves the sign-in fields to shared prefs. Finally it
 * asks the transport manager to start for that uid.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseOperationProcessor;

/**
 * 启动IM: saves the server address and the sign-in data of the request (UID long, SERVER_ADDR,
 * SERVER_PORT int, ACCESS_TOKEN, MAC_KEY, TOKEN_CURRENT_TIME and TOKEN_LOGIN_TIME long, DEVICE_NAME,
 * NETWORK_TYPE, APP_VERSION, ENCRYPT boolean), then connects and signs in.
 */
public class StartIMProcessor extends BaseOperationProcessor {
    public static final String TAG = "StartIMProcessor";

    /**
     * The context must be non-null (the base constructor throws otherwise) because saveLoginInfo
     * needs it to reach the prefs.
     */
    public StartIMProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        long lUid = bundle.getLong(BundleFieldConst.UID, 0);
        // A missing UID reads as 0. A value of 0 or less ends the request after an error log,
        // before anything is saved or started.
        if (lUid <= 0) {
            TransportLogUtils.UploadLogE(TAG, "StartIM without uid");
            return;
        }
        String strAddr = bundle.getString(BundleFieldConst.SERVER_ADDR);
        // An empty or missing address keeps the address already configured. The port is applied
        // only together with an address, and it is 0 if SERVER_PORT is absent.
        if (!TextUtils.isEmpty(strAddr)) {
            TransportLayerFactory.getInstance().getTransportConfigManager()
                    .setServerAddrAndPort(strAddr, bundle.getInt(BundleFieldConst.SERVER_PORT, 0));
        }
        // Missing strings are saved as empty and missing times as 0.
        // DefaultLoginInfoProvider.isAuthArgumentValid treats these values as absent. ENCRYPT
        // defaults to false.
        CoreSharePrefUtils.getInstance(mContext).saveLoginInfo(lUid,
                bundle.getString(BundleFieldConst.ACCESS_TOKEN, ""),
                bundle.getString(BundleFieldConst.MAC_KEY, ""),
                bundle.getLong(BundleFieldConst.TOKEN_CURRENT_TIME, 0),
                bundle.getLong(BundleFieldConst.TOKEN_LOGIN_TIME, 0),
                bundle.getString(BundleFieldConst.DEVICE_NAME, ""),
                bundle.getString(BundleFieldConst.NETWORK_TYPE, ""),
                bundle.getString(BundleFieldConst.APP_VERSION, ""),
                bundle.getBoolean(BundleFieldConst.ENCRYPT, false));
        // Runs after the save, so code that reads the prefs during start sees this request's
        // values rather than older ones.
        TransportLayerFactory.getInstance().getTransportManager().startIM(lUid);
    }
}
