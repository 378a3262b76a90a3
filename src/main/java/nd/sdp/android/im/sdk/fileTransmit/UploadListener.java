/*
 * Callbacks for one conversation's uploads, keyed by local path; UploadManager posts each event to
 * the main thread.
 */
package nd.sdp.android.im.sdk.fileTransmit;

import com.nd.smartcan.content.model.Dentry;

/**
 * 一个会话的文件上传的结果和进度（在主线程回调）
 */
public interface UploadListener {

    /**
     * @param dentry 上传后文件在服务器上的目录项
     * @param path   上传的本地文件
     */
    void onSuccess(Dentry dentry, String path);

    void onFail(String path, Exception e);

    void onProgress(String path, long uploadedSize, long totalSize);
}
