/*
 * Sets a TextView's text, showing an empty string for null.
 */
package com.nd.hy.android.e.train.certification.library.utils;

import android.content.Context;
import android.widget.TextView;

public class TextUtil {

    /**
     * 设置文本，null 显示为空
     */
    public static void setTextView(Context context, TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }
}
