/*
 * Helpers for message content and navigation: sending links to app pages or a browser, styling
 * URLs and emoticons in text, classifying smiley ids and contact uris, and lenient integer
 * parsing.
 */
package com.nd.module_im.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.regex.Matcher;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public class CommonUtils {

    private static final String SMILEY = "smiley://";

    /** cmp:// 页面交给 AppFactory，网址交给浏览器 */
    public static void handleUrlEventCMPAndHttp(Context context, String url) {
        if (url == null) {
            return;
        }
        if (url.startsWith("cmp://")) {
            AppFactory.instance().goPage(context, url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a non-Activity context; if no app handles the uri,
            // startActivity throws ActivityNotFoundException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 表情商城中表情的详情页 */
    public static void gotoViewSmileyDetail(Context context, String code) {
        // The code is appended as given, without encoding.
        AppFactory.instance().goPage(context, "cmp://com.nd.social.emotionmall/emotion_detail?code=" + code);
    }

    /** 文字中的网址着色并可点，表情换成图 */
    public static void appendSpan(Context context, SpannableString span, int textPx, int color) {
        Matcher matcher = Patterns.WEB_URL.matcher(span);
        while (matcher.find()) {
            String url = matcher.group();
            span.setSpan(new URLSpan(url.contains("://") ? url : "http://" + url), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Emoticon decoding runs after URL styling on the same span, with textPx used for both
        // image dimensions.
        EmotionManager.getInstance().decode(span, textPx, textPx);
    }

    public static boolean isSmileyMessage(String dentryId) {
        return dentryId != null && dentryId.startsWith(SMILEY);
    }

    public static ContactCacheType getContactCacheTypeFromUri(String uri) {
        MessageEntity entity = MessageEntity.getType(uri, false);
        if (entity == MessageEntity.PUBLIC_NUMBER) {
            return ContactCacheType.PSP;
        }
        // Any other non-null entity maps to AGENT; a null entity, PERSON and FILE_ASSISTANT map to
        // USER.
        if (entity != null && entity != MessageEntity.PERSON && entity != MessageEntity.FILE_ASSISTANT) {
            return ContactCacheType.AGENT;
        }
        return ContactCacheType.USER;
    }

    public static void displayToast(Context context, @StringRes int resId) {
        ToastUtils.display(context, resId);
    }

    /** 数字参数：不是整数时为 0 */
    public static int getInt(String value) {
        try {
            // Trimming lets " 42 " parse as 42. Null becomes the empty string and lands in the
            // catch, as do "4.5" and values beyond int range, so each of these gives 0.
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
