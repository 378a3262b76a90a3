// Stand-in for the weibo server SDK's bean: an attachment (0 image, 1 audio, 2 video) of a post.
package com.nd.android.weibo.bean.microblog;

import java.io.Serializable;

public class MicroblogAttach implements Serializable {
    public int type;
    public String url;
    public String thumb;
    public String ext;
    public int width;
    public int height;
    public long size;
    public int duration;
}
