/*
 * Broadcasts a refresh request on the event bus. Listeners match on the same string constant to
 * reload after a login change.
 */
package com.nd.hy.android.course.utils;

import com.nd.hy.android.commons.bus.EventBus;

/**
 * 通知课程模块的各页面刷新（登录、登出后）
 */
public class MethodBrideUtil {

    public static final String EVENT_REFRESH_AFTER_LOGIN = "ele_course_refresh_after_login";

    public static void refreshAfterLogin() {
        EventBus.postEvent(EVENT_REFRESH_AFTER_LOGIN);
    }
}
