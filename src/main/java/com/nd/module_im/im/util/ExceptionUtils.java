/*
 * Picks the text shown for a failed service call: the exception's message, or the
 * connection-failure string when the exception is null or its message is empty.
 */
package com.nd.module_im.im.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 服务错误的显示文字：服务给出的说明，没有时为连接失败
 */
public class ExceptionUtils {

    public static String getDisplayMessage(Context context, DaoException e) {
        String message = e == null ? null : e.getMessage();
        return TextUtils.isEmpty(message) ? context.getString(R.string.im_chat_connect_failuer_toast) : message;
    }
}
