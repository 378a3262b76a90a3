/*
 * Logs an analytics event as event:label at debug level under the EventAspect tag, and nothing
 * more.
 */
package com.nd.module_im.common.helper.aop;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 统计事件（事件 id 与标签）
 */
public class EventAspect {

    public static void triggerEvent(String event, String label) {
        Logger.d("EventAspect", event + ":" + label);
    }
}
