/*
 * Text helpers for the compose screens: colouring smiley codes, counting words with half weight
 * for ASCII, showing the remaining count, inserting a chosen @ name at the cursor. A touch
 * listener either hands off to a callback or brings up the keyboard.
 */
package com.nd.android.weiboui.utils.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.view.EmotionView;
import com.nd.android.weiboui.utils.common.InputMethodUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboUtil {

    /**
     * Matches a lowercase word in square brackets, such as "[smile]"; capitals, digits or empty
     * brackets do not match.
     */
    private static final Pattern SMILEY = Pattern.compile("\\[[a-z]+\\]");

    public interface OnTouchCallback {
        void onTouch();
    }

    /**
     * 触摸正文下方区域：表情打开时交给回调（关闭表情和输入法），否则聚焦正文并弹出输入法
     */
    public static class ShowInputTouchListener implements View.OnTouchListener {
        private final Activity mActivity;
        private final EditText mEditText;
        private final EmotionView mEmotionView;
        private final OnTouchCallback mCallback;

        public ShowInputTouchListener(Activity activity, EditText editText, EmotionView emotionView, OnTouchCallback callback) {
            mActivity = activity;
            mEditText = editText;
            mEmotionView = emotionView;
            mCallback = callback;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on finger-up, so one tap triggers one action.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mEmotionView.isShown()) {
                    mCallback.onTouch();
                } else {
                    InputMethodUtils.showSoftInputMethod(mActivity, mEditText);
                }
            }
            // Returning false leaves the event for the view's own handling.
            return false;
        }
    }

    /** 表情代码（如[smile]）着色显示 */
    public static CharSequence resolveSmiley(String text, int textSize) {
        // The text size is not used; each match gets its own colour span, and text without matches
        // comes back as an unstyled copy.
        SpannableString result = new SpannableString(text);
        Matcher m = SMILEY.matcher(text);
        while (m.find()) {
            result.setSpan(new ForegroundColorSpan(Color.rgb(239, 108, 0)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * 剩余字数显示在tv上，超出时用超限颜色显示超出的字数
     *
     * @return 是否超出
     */
    public static boolean judgeLengthIsOutOfRang(Context context, String text, int max, int normalColor, int overColor,
                                                 int overTextRes, TextView tv) {
        // getWordCount already rounds up; e.g. max 140 and 283 ASCII characters count ceil(141.5)
        // = 142, so left is -2 and the over-limit string shows 2.
        int left = max - (int) Math.ceil(getWordCount(text, false)[0]);
        if (left >= 0) {
            tv.setTextColor(normalColor);
            tv.setText(String.valueOf(left));
            return false;
        }
        tv.setTextColor(overColor);
        tv.setText(context.getString(overTextRes, -left));
        return true;
    }

    /** 选择的@用户插入到光标处 */
    public static void receiveAtUser(Activity activity, Intent data, EditText editText) {
        String name = data.getStringExtra("at_name");
        if (name != null) {
            // A negative selection start, when there is no cursor, falls back to inserting at the
            // beginning.
            editText.getText().insert(Math.max(editText.getSelectionStart(), 0), "@" + name + " ");
        }
    }

    /**
     * 字数：中文等一个字计1，ASCII字符计半个
     *
     * @return [字数, 字符数]
     */
    public static float[] getWordCount(String text, boolean ignoreBlank) {
        float count = 0;
        int chars = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (ignoreBlank && Character.isWhitespace(c)) {
                    continue;
                }
                // Characters below 128 count half, all others one, e.g. "ab中" counts 0.5 + 0.5 + 1
                // = 2 words and 3 characters.
                count += c < 128 ? 0.5f : 1f;
                chars++;
            }
        }
        // Rounding up makes a lone ASCII character count as 1 word; a null text gives [0, 0].
        return new float[]{(float) Math.ceil(count), chars};
    }
}
