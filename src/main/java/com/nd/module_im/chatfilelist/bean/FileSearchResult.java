/*
 * Holds one page of name-search results, with the key that produced it and the offset for asking
 * for the next page.
 */
package com.nd.module_im.chatfilelist.bean;

import java.util.List;

/**
 * 按名字搜索文件的一页
 */
public class FileSearchResult {
    public final String key;
    /**
     * False for the first page of a search and true for a page appended after it.
     */
    public final boolean isMore;
    public final List<FileInfo> fileInfos;
    public final boolean hasMore;
    public final long offset;

    public FileSearchResult(String key, boolean isMore, List<FileInfo> fileInfos, boolean hasMore, long offset) {
        this.key = key;
        this.isMore = isMore;
        this.fileInfos = fileInfos;
        this.hasMore = hasMore;
        this.offset = offset;
    }
}
