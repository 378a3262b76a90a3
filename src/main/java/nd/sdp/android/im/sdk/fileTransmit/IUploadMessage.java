/*
 * Messages whose file at getFilePath must be uploaded before sending.
 */
package nd.sdp.android.im.sdk.fileTransmit;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 需要先上传文件再发送的消息
 */
public interface IUploadMessage extends ISDPMessage {

    String getFilePath();
}
