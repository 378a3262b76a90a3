/*
 * Builds and handles the login authentication request. getBody encodes user id, platform type,
 * auth data and login info as an unencrypted auth request. onServerResponse maps the status code
 * to notifications on the inherited sink, and each non-null response ends in exactly one login
 * outcome on the transport operator: success, failure or exception. Token and auth-data problems
 * lead to the exception outcome after a specific notification, while unreadable responses and
 * unknown errors lead to failure. The login info provider is used only to switch encrypted
 * transport off.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.businessException.TAuthException;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.enumConst.LoginErrorMsg;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * 发送登录鉴权包
 */
public class SendAuthRequestPacket extends SDPBaseSendPacket {
    public static final String TAG = "SendAuthRequestPacket";

    private String uid = "";
    private int platform_type = 0;
    private String auth_data = "";
    private String login_info = "";

    private ITransportOperator mConnectionOperator = null;
    private ILoginInfoProvider mLoginInfoProvider = null;

    public SendAuthRequestPacket(String suid, int platform_type, String auth_data, String login_info
            , ITransportOperator pTransportOperator, ILoginInfoProvider pLoginInfoOperator) {
        super(IMSMessageLevel.HIGH, 1 * 60, 1);
        // Every string argument and both collaborators must be present; platform type is not
        // checked. A failed check throws before any field is set.
        if (TextUtils.isEmpty(suid) || TextUtils.isEmpty(auth_data) ||
                TextUtils.isEmpty(login_info) || null == pTransportOperator || null == pLoginInfoOperator) {
            throw new IllegalArgumentException("Input argument can not be null");
        }

        // The packet is not kept for a later connection, and genNewPacketCopy rebuilds through
        // this constructor, so copies keep the same setting.
        bNeedReserveToNextConnection = false;

        this.uid = suid;
        this.platform_type = platform_type;
        this.auth_data = auth_data;
        this.login_info = login_info;
        this.mConnectionOperator = pTransportOperator;
        this.mLoginInfoProvider = pLoginInfoOperator;
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        SendAuthRequestPacket newPacket = new SendAuthRequestPacket(uid, platform_type, auth_data, login_info
                , this.mConnectionOperator, this.mLoginInfoProvider);
        newPacket.copyRetryTime(this);

        return newPacket;
    }

    @Override
    public byte[] getBody() {
        this.printPacketInfo();

        UserAccess.AuthRequest method = UserAccess.AuthRequest.newBuilder().setUid(uid).setPlatformType(platform_type)
                .setAuthData(auth_data).setLoginInfo(login_info).build();

        int nSize = method.toByteString().size();
        if (nSize <= 0)
            return null;

        // method id 12288: user auth
        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg authbody = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder().setMethodId(12288).setSeq(seq).setData(method.toByteString()).build();

        com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addMsgs(authbody.toByteString()).build();

        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        // Unlike the ack packet, which goes through PacketHelper, this body is packed without
        // encryption via AssemblyCmdUtil, and an empty encoded request gives a null body instead.
        cmdutil.packMsgUnEncrypt(1, body.toByteArray());
        byte[] temp = cmdutil.getBuf();

        return temp;
    }

    @Override
    public void onServerResponse(MsgData msg) {
        if (msg != null) {
            printResponseInfo(msg);

            int wStatusCode = msg.getStatusCode();
            // Example: status -32000 with an error text matching the token-expired description
            // first posts a TAuthException reading LOGIN_UC_ERROR: followed by that text. It then
            // raises onTokenExpired and finally calls onLoginException on the operator.
            if (wStatusCode == 200) {
                //成功
                this.onLoginSuccess(msg);
            } else if (wStatusCode == -32000) {
                //UC异常
                String strMsg = "LOGIN_UC_ERROR:" + msg.getErrMsg();
                this.postException(strMsg);
                this.onLoginUCException(msg.getErrMsg());
            } else if (wStatusCode == -32604) {
                String strMsg = "RPC_NO_PERMISSION:" + msg.getErrMsg();
                this.postException(strMsg);
                this.onLoginAuthException(msg.getErrMsg());
            } else {
                // Any other status posts this generic exception and fails the login.
                String strMsg = "Unknown Error";
                this.postException(strMsg);
                mConnectionOperator.onLoginFailed();
            }
        }
    }

    /**
     * Every error branch reports through the inherited notification sink before the operator
     * learns the outcome.
     */
    private void postException(String pMsg) {
        TAuthException exception = new TAuthException(pMsg);
        this.mNotification.onExceptionHappened(exception);
    }

    /**
     * The operator hears of success only after the response decodes and the point id and server
     * time reach the sink. A decode error turns the login into a failure and skips onLoginSuccess.
     */
    private void onLoginSuccess(MsgData msg) {
        try {
            UserAccess.AuthResponse response = UserAccess.AuthResponse.parseFrom(msg.getData());
            long pointId = response.getPointId();
            int curtime = response.getServerTime();
            mNotification.onLoginSuccess(pointId, curtime);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            mConnectionOperator.onLoginFailed();
            return;
        }

        mConnectionOperator.onLoginSuccess();
    }

    /**
     * An empty error text, or one matching none of the four known token descriptions (compared
     * ignoring case), fails the login. A match raises the matching token notification and the
     * exception outcome.
     */
    private void onLoginUCException(String pErrMsg) {
        if (TextUtils.isEmpty(pErrMsg))
            mConnectionOperator.onLoginFailed();
        else {
            TransportLogUtils.TestE("CoreService", "onLoginUCException:" + pErrMsg);
            if (LoginErrorMsg.UC_AUTH_INVALID_TIMESTAMP.getDesc().equalsIgnoreCase(pErrMsg))
                this.onLoginUCExceptionInValidTimeStamp();
            else if (LoginErrorMsg.UC_AUTH_TOKEN_EXPIRED.getDesc().equalsIgnoreCase(pErrMsg))
                this.onLoginUCExceptionTokenExpired();
            else if (LoginErrorMsg.UC_AUTH_INVALID_TOKEN.getDesc().equalsIgnoreCase(pErrMsg))
                this.onLoginUCExceptionInvalidToken();
            else if (LoginErrorMsg.UC_AUTH_UNAVAILABLE_TOKEN.getDesc().equalsIgnoreCase(pErrMsg))
                this.onLoginUCExceptionUnavailableToken();
            else
                mConnectionOperator.onLoginFailed();
        }
    }


    /**
     * Handles RPC_NO_PERMISSION texts: auth-data errors are reported as an invalid token, an
     * unsupported-encryption text turns encryption off, and anything else fails the login.
     */
    private void onLoginAuthException(String strErrMsg) {
        if (TextUtils.isEmpty(strErrMsg))
            mConnectionOperator.onLoginFailed();
        else if (LoginErrorMsg.AUTHDATA_ERROR.getDesc().equalsIgnoreCase(strErrMsg))
            this.onLoginAuthExceptionAuthDataError();
        else if (LoginErrorMsg.ENCRYPT_UNSUPPORTED.getDesc().equalsIgnoreCase(strErrMsg)) {
            TransportLogUtils.E(LoginErrorMsg.ENCRYPT_UNSUPPORTED.getDesc());
            this.onLoginAuthExceptionEncryptUnsupport();
        } else {
            mConnectionOperator.onLoginFailed();
        }
    }

    /**
     * Each token handler notifies the sink first and then reports onLoginException rather than
     * onLoginFailed.
     */
    private void onLoginUCExceptionInValidTimeStamp() {
        this.mNotification.onTokenInvalidTimeStamp();

        mConnectionOperator.onLoginException();
    }

    private void onLoginUCExceptionTokenExpired() {
        this.mNotification.onTokenExpired();

        mConnectionOperator.onLoginException();
    }

    private void onLoginUCExceptionUnavailableToken() {
        this.mNotification.onTokenUnavailable();

        mConnectionOperator.onLoginException();
    }

    private void onLoginUCExceptionInvalidToken() {
        this.mNotification.onTokenInvalid();

        mConnectionOperator.onLoginException();
    }

    /**
     * Auth-data errors share the invalid-token notification with the UC invalid-token case, after
     * an uploaded error log.
     */
    private void onLoginAuthExceptionAuthDataError() {
        TransportLogUtils.UploadLogE(TAG, "onLoginAuthExceptionAuthDataError");

        this.mNotification.onTokenInvalid();

        mConnectionOperator.onLoginException();
    }

    private void onLoginAuthExceptionEncryptUnsupport() {
        TransportLogUtils.UploadLogE(TAG, "onLoginAuthExceptionEncryptUnsupport");

        // Encrypted transport is switched off on the login info provider first, and only then is
        // the operator told of the exception.
        this.mLoginInfoProvider.setEncryptTransport(false);
        mConnectionOperator.onLoginException();
    }
}
