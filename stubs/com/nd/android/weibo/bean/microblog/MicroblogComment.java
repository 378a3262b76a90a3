// Stand-in for the weibo server SDK's bean: a comment (or a reply to one) on a post.
package com.nd.android.weibo.bean.microblog;

import java.io.Serializable;

public class MicroblogComment implements Serializable {
    public String id;
    public String mblogId;
    public long uid;
    public String userName;
    public String content;
    public String replyId;
    public long createdAt;
}
