/*
 * Immutable pair of a message's local id and its voice file path. The player helper uses both to
 * tell which message is playing.
 */
package com.nd.module_im.common.helper;

/**
 * 一条语音的播放信息：消息的本地 id 与语音文件
 */
public class AudioPlayInfo {
    private final String mLocalMsgId;
    private final String mPath;

    public AudioPlayInfo(String localMsgId, String path) {
        mLocalMsgId = localMsgId;
        mPath = path;
    }

    public String getLocalMsgId() {
        return mLocalMsgId;
    }

    public String getPath() {
        return mPath;
    }
}
