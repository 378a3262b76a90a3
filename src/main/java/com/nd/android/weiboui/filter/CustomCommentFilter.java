/*
 * Input filter that, when the inserted text contains "[", replaces it with a copy whose smiley
 * codes are coloured by WeiboUtil.resolveSmiley.
 */
package com.nd.android.weiboui.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.nd.android.weiboui.utils.weibo.WeiboUtil;

/**
 * 输入的表情代码按表情显示
 */
public class CustomCommentFilter implements InputFilter {

    private final float mTextSize;

    public CustomCommentFilter(Context context, float textSize) {
        mTextSize = textSize;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        // Returning null keeps the source unchanged; the float size is truncated to int.
        return text.contains("[") ? WeiboUtil.resolveSmiley(text, (int) mTextSize) : null;
    }
}
