/*
 * Base for the message page's tab bar: subclasses implement setTopMessageStatus to mark a tab, and
 * initComponent selects tab 0.
 */
package com.nd.android.weiboui.widget.msg;

import android.app.Activity;

/**
 * 消息页顶部tab条
 */
public abstract class BaseMessageTopView {

    protected Activity activity;

    public BaseMessageTopView(Activity activity) {
        this.activity = activity;
    }

    /** 子类找到各tab后调用：默认选中第一个tab */
    public void initComponent(int layoutId) {
        setTopMessageStatus(0);
    }

    public abstract void setTopMessageStatus(int position);
}
