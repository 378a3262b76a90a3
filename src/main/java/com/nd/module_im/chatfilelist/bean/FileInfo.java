/*
 * One row of the file list, built either from a cached server dentry or from an upload record.
 * State and local path are mutable, so the presenter can move a row through download and upload
 * states.
 */
package com.nd.module_im.chatfilelist.bean;

/**
 * 文件列表的一行：服务器上的文件，或正在上传（上传中断）的本地文件；下载到本地后带本地路径
 */
public class FileInfo {

    /**
     * The presenter sets DOWNLOADING when a download starts. It moves back to SERVER on pause or
     * error, and to DOWNLOADED on completion or when a matching local file is found. Upload rows
     * start as UPLOADING or UPLOAD_FAIL.
     */
    public enum State {
        SERVER, DOWNLOADING, DOWNLOADED, UPLOADING, UPLOAD_FAIL
    }

    /** dentry id，上传中的为上传id */
    public final String id;
    public final String name;
    public final long size;
    public final long updateAt;
    public State state;
    /**
     * Bytes downloaded so far, updated by download progress callbacks.
     */
    public long currentBytes;
    public String localPath;
    /**
     * Exactly one of fileDentry and uploadDentry is non-null. Each constructor sets one and nulls
     * the other, and reads through the one it keeps. The presenter tests these fields to tell
     * server rows from upload rows.
     */
    public final FileDentry fileDentry;
    public final UploadDentry uploadDentry;

    public FileInfo(FileDentry fileDentry) {
        this.fileDentry = fileDentry;
        this.uploadDentry = null;
        id = fileDentry.getDentryId();
        name = fileDentry.getName();
        size = fileDentry.getSize();
        updateAt = fileDentry.getUpdateAt();
        state = State.SERVER;
    }

    public FileInfo(UploadDentry uploadDentry, String name, boolean uploading) {
        this.fileDentry = null;
        this.uploadDentry = uploadDentry;
        id = uploadDentry.getUploadId();
        this.name = name;
        size = uploadDentry.getSize();
        // Upload rows have no server time, so 0 stands in for it.
        updateAt = 0;
        localPath = uploadDentry.getLocalPath();
        state = uploading ? State.UPLOADING : State.UPLOAD_FAIL;
    }
}
