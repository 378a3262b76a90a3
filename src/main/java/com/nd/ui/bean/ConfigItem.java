/*
 * Holds one settings entry as three strings (a name, a url and an event) read and written through
 * plain getters and setters; each is null until set.
 */
package com.nd.ui.bean;

/**
 * 设置页配置项（组件配置中 appsetting / more 分组的一项）：名称，点击打开的页面或触发的事件
 */
public class ConfigItem {

    private String name;
    private String url;
    private String event;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
