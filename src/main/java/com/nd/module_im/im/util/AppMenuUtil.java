/*
 * Fills ${...} placeholders in chat menu URLs. Both public methods first let replaceCommon replace
 * the shared ones (own uid, own name, conversation id), then replace the ones for their own kind
 * of chat. Names are percent-encoded with Uri.encode, while ids are inserted as given.
 */
package com.nd.module_im.im.util;

import android.net.Uri;

/**
 * 动态聊天菜单的地址参数：地址中的 ${...} 换成本次会话的值
 */
public class AppMenuUtil {

    /** 单聊：${uid} 自己，${user_name} 自己的名字，${psn_uid} 对方，${psn_name} 对方的名字，${conversation_id} 会话 */
    public static String replacePsnParam(String url, String selfUid, String userName, String psnUid,
                                         String psnName, String conversationId) {
        // String.replace swaps every occurrence; for example, "a?u=${uid}&n=${user_name}" with uid
        // 7 and name "A B" becomes "a?u=7&n=A%20B".
        return replaceCommon(url, selfUid, userName, conversationId)
                .replace("${psn_uid}", psnUid)
                .replace("${psn_name}", Uri.encode(psnName));
    }

    /** 群聊：${gid} 群，${group_name} 群名，其余同单聊 */
    public static String replaceGroupParam(String url, String selfUid, String userName, String gid,
                                           String groupName, String conversationId) {
        // Placeholders that are not in the url are simply left unmatched; unknown ${...} keys stay
        // in the result as they are.
        return replaceCommon(url, selfUid, userName, conversationId)
                .replace("${gid}", gid)
                .replace("${group_name}", Uri.encode(groupName));
    }

    private static String replaceCommon(String url, String selfUid, String userName, String conversationId) {
        // Only conversationId is guarded, turning null into an empty string; the other values are
        // passed to replace as they are.
        return url.replace("${uid}", selfUid)
                .replace("${user_name}", Uri.encode(userName))
                .replace("${conversation_id}", conversationId == null ? "" : conversationId);
    }
}
