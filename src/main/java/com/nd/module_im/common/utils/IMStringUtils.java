/*
 * Text helpers for transfer progress, file URLs and colored or emoticon-decoded spans.
 */
package com.nd.module_im.common.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;

import nd.sdp.android.im.sdk.ImSdk;

public class IMStringUtils {

    /** 进度百分比 */
    public static int getProgress(long done, long total) {
        // A non-positive total gives 0, and 50 of 200 gives 25. The result is not capped, so a
        // done value beyond total gives more than 100.
        return total <= 0 ? 0 : (int) (done * 100 / total);
    }

    /**
     * 文件的下载地址：dentry id 取 IM 服务的文件地址，完整地址原样；都带上尺寸参数（0 为原图）
     */
    public static String getFullImageUrl(String dentryIdOrUrl, int size) {
        // Anything starting with http, https included, is kept as it is. For example, id abc with
        // size 80 becomes base/files/abc?size=80, and a URL that already has a query gets
        // &size=80.
        String url = dentryIdOrUrl.startsWith("http") ? dentryIdOrUrl : ImSdk.getBaseUrl() + "/files/" + dentryIdOrUrl;
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }

    /** 从 start 起 len 个字符着色的文字 */
    public static CharSequence getSpannedContent(Context context, String text, int len, @ColorRes int color, int start) {
        SpannableString span = new SpannableString(text);
        // The end is clamped to the text length but start is not, so start must lie within the
        // text.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), start,
                Math.min(text.length(), start + len), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** 草稿的预览：红色的"[草稿]"加草稿文字 */
    public static CharSequence getDraffSpannedContent(Context context, String draft, int size) {
        String prefix = "[Draft]";
        SpannableString span = new SpannableString(prefix + draft);
        // Emoticons are decoded across the whole string, prefix included, before the prefix is
        // colored.
        EmotionManager.getInstance().decode(span, size, size);
        span.setSpan(new ForegroundColorSpan(0xFFE53935), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
