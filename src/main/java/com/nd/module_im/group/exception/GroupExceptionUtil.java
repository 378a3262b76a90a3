/*
 * Picks the text to show when a group operation fails: the message in a ResourceException's extra
 * error info if it is non-empty, otherwise the given string resource read through the module's
 * global context.
 */
package com.nd.module_im.group.exception;

import android.text.TextUtils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 群操作失败时给用户看的提示：服务端的错误信息，没有时用默认提示
 */
public final class GroupExceptionUtil {

    private GroupExceptionUtil() {
    }

    public static String getExceptionMessage(Throwable e, int defaultStrRes) {
        if (e instanceof ResourceException) {
            ResourceException re = (ResourceException) e;
            String message = re.getExtraErrorInfo() != null ? re.getExtraErrorInfo().getMessage() : null;
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        }
        // Reached for a null throwable, any other exception type, and an absent or empty server
        // message.
        return IMGlobalVariable.getContext().getString(defaultStrRes);
    }
}
