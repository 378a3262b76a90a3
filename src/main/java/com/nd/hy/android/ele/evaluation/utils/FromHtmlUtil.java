/*
 * Turns HTML into styled text for display; null becomes an empty string.
 */
package com.nd.hy.android.ele.evaluation.utils;

import android.text.Html;

/**
 * HTML 文本转为可显示的文本
 */
public class FromHtmlUtil {

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        return html == null ? "" : Html.fromHtml(html);
    }
}
