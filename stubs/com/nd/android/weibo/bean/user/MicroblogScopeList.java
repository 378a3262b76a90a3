// Stand-in for the weibo server SDK's bean: a list of scopes (circles) from the circle service.
package com.nd.android.weibo.bean.user;

import java.util.List;

public class MicroblogScopeList {
    public List<MicroblogScope> items;

    public List<MicroblogScope> getItems() {
        return items;
    }
}
