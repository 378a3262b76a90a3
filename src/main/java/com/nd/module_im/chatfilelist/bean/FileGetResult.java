/*
 * Holds one page returned by the presenter's getFileInfo. On a refresh, the upload rows come first
 * and then the newest server files.
 */
package com.nd.module_im.chatfilelist.bean;

import java.util.List;

/**
 * 取文件列表的一页：刷新时为第一页（前面是上传中的文件），否则接在上一页后面
 */
public class FileGetResult {
    public final boolean isRefresh;
    public final List<FileInfo> fileInfos;
    /**
     * True only when a full page came from the server. A page shown from the local cache always
     * sets it false.
     */
    public final boolean hasMore;
    /** 下一页从这个修改时间之前取 */
    public final long offset;

    public FileGetResult(boolean isRefresh, List<FileInfo> fileInfos, boolean hasMore, long offset) {
        this.isRefresh = isRefresh;
        this.fileInfos = fileInfos;
        this.hasMore = hasMore;
        this.offset = offset;
    }
}
