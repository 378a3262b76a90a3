// Stand-in for the weibo server SDK's bean: a message of the user (@me, a comment, a praise).
package com.nd.android.weibo.bean.microblog;

public class MicroblogMessage {
    public String fromName;
    public String text;
    public String mblogId;
}
