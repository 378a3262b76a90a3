package com.nd.android.weiboui.constant;

/**
 * 投票配置
 */
public class VoteConfig {
    /** 默认截止时间（由服务端决定） */
    public static final long DEF_DEADLINE_VALUE = -1L;
}
