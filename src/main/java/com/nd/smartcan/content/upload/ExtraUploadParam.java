package com.nd.smartcan.content.upload;

/**
 * Extra settings of an upload handed to the platform adapter.
 */
public class ExtraUploadParam {

    // 分包上传时每个分块的最大长度（字节），不大于0时用默认值
    public int maxUploadLength;
}
