/*
 * Contact kinds, used as the name-cache key prefix and to choose the lookup.
 */
package com.nd.module_im.contactCache;

/**
 * 联系人缓存的类别：用户、群、智能助手、公众号
 */
public enum ContactCacheType {
    USER, GROUP, AGENT, PSP
}
