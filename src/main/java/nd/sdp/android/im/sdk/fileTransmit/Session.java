/*
 * Exposes only the id of a content-service session for transfers.
 */
package nd.sdp.android.im.sdk.fileTransmit;

/**
 * 内容服务的会话（下载、上传文件时带上）
 */
public interface Session {

    String getSessionId();
}
