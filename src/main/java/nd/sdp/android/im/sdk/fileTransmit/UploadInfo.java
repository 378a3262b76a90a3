/*
 * Progress record for one file: the total size is fixed at creation, and UploadManager updates the
 * uploaded size. UploadManager sets the session id only after a content-service upload succeeds.
 */
package nd.sdp.android.im.sdk.fileTransmit;

/**
 * 一个文件的上传：本地路径、进度，以及上传所用的内容服务会话（没有时为null）
 */
public class UploadInfo implements UploadProgress {

    private final String mFilePath;
    private final long mTotalSize;
    private long mUploadedSize;
    private String mSessionId;

    UploadInfo(String filePath, long totalSize) {
        mFilePath = filePath;
        mTotalSize = totalSize;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getSessionId() {
        return mSessionId;
    }

    void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public long getUploadedSize() {
        return mUploadedSize;
    }

    void setUploadedSize(long uploadedSize) {
        mUploadedSize = uploadedSize;
    }

    @Override
    public long getTotalSize() {
        return mTotalSize;
    }
}
