// Stand-in for the weibo server SDK's bean: one hot list the server offers (title, period type).
package com.nd.android.weibo.bean.hot;

import java.io.Serializable;

public class HotWbTopInfo implements Serializable {
    public String title;
    public int secType;

    public String getTitle() {
        return title;
    }

    public int getSecType() {
        return secType;
    }
}
