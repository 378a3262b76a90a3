/*
 * Keeps one component id in a static field; each init call replaces the previous value.
 */
package com.nd.ui.networkutils;

/**
 * 记住设置组件的 id，供读取该组件的配置属性
 */
public class ComponentPropertyHelper {

    private static String sComponentId;

    public static void init(String componentId) {
        sComponentId = componentId;
    }
}
