// Stand-in for the weibo server SDK's bean: a microblog (post) with its attachments and comments.
package com.nd.android.weibo.bean.microblog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MicroblogInfo implements Serializable {
    public String id;
    public long uid;
    public String userName;
    public String content;
    public long createdAt;
    public String scope;
    public int commentCount;
    public int praiseCount;
    public List<MicroblogAttach> attachs = new ArrayList<>();
    public List<MicroblogComment> comments = new ArrayList<>();

    public String getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }
}
