/*
 * A null microblog, a null id or an id starting with "local" all count as a local microblog.
 */
package com.nd.android.weiboui.utils.weibo;

import com.nd.android.weiboui.bean.MicroblogInfoExt;

public class UiBusinessHelper {

    /** 尚未发送到服务端的本地微博（没有服务端ID） */
    public static boolean checkIsLocalMicroblog(MicroblogInfoExt microblog) {
        return microblog == null || microblog.getId() == null || microblog.getId().startsWith("local");
    }
}
