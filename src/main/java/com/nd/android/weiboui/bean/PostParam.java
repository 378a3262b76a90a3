/*
 * Serializable set of parameters for sending a post or comment, passed between components as a
 * Serializable intent extra. Fields are filled through setters, and only content, microblog id and
 * the broadcast flag have getters here.
 */
package com.nd.android.weiboui.bean;

import com.nd.android.weibo.bean.user.MicroblogScope;

import java.io.Serializable;

/**
 * 发送参数（postType 2：评论）
 */
public class PostParam implements Serializable {

    /**
     * Serializing this object also serializes scope, so a non-null scope's class must itself be
     * Serializable.
     */
    private MicroblogScope scope;
    private int postType;
    private String content;
    private String microblogId;
    private long microblogUserId;
    private long localCreateAt;
    private boolean isNeedCommentBroadcast;

    public void setScope(MicroblogScope scope) {
        this.scope = scope;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMicroblogId() {
        return microblogId;
    }

    public void setMicroblogId(String microblogId) {
        this.microblogId = microblogId;
    }

    public void setMicroblogUserId(long microblogUserId) {
        this.microblogUserId = microblogUserId;
    }

    public void setLocalCreateAt(long localCreateAt) {
        this.localCreateAt = localCreateAt;
    }

    public boolean isNeedCommentBroadcast() {
        return isNeedCommentBroadcast;
    }

    public void setIsNeedCommentBroadcast(boolean isNeedCommentBroadcast) {
        this.isNeedCommentBroadcast = isNeedCommentBroadcast;
    }
}
