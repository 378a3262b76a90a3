/*
 * Byte counts listeners read: bytes sent so far and the total.
 */
package nd.sdp.android.im.sdk.fileTransmit;

/**
 * 上传进度
 */
public interface UploadProgress {

    long getUploadedSize();

    long getTotalSize();
}
