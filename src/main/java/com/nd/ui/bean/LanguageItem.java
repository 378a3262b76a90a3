/*
 * Pairs a language type with its display text; both are set once in the constructor and cannot
 * change afterwards.
 */
package com.nd.ui.bean;

import com.nd.smartcan.appfactory.utils.ConfigUtils;

/**
 * 语言列表的一项：语言类型及其显示名
 */
public class LanguageItem {

    private final ConfigUtils.LANGUAGE_TYPE type;
    private final String description;

    public LanguageItem(ConfigUtils.LANGUAGE_TYPE type, String description) {
        this.type = type;
        this.description = description;
    }

    public ConfigUtils.LANGUAGE_TYPE getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
