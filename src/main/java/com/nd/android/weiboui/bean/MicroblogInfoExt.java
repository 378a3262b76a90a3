/*
 * Adds a way to build the scope a microblog belongs to from its scope string.
 */
package com.nd.android.weiboui.bean;

import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.user.MicroblogScope;

/**
 * 界面使用的微博
 */
public class MicroblogInfoExt extends MicroblogInfo {

    /** 微博所在的范围：圈子（类型2）或广场 */
    public MicroblogScope createMicroblogScope() {
        MicroblogScope scope = new MicroblogScope();
        // A null scope counts as square; example: "circle_12" gives type "2", anything else gives
        // "0", and scopeId copies the raw string, null included.
        boolean isCircle = this.scope != null && this.scope.startsWith("circle");
        scope.scopeType = isCircle ? "2" : "0";
        scope.scopeId = this.scope;
        return scope;
    }
}
