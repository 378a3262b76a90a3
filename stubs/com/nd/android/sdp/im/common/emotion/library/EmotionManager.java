// Stand-in for the in-house emotion (emoticon) library: a small built-in set of emotion codes
// ("[smile]", ...), each drawn as a coloured dot in text, shown from assets/emotion/ as a smiley
// picture message and named in plain-text previews; no smiley mall.
package com.nd.android.sdp.im.common.emotion.library;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionManager {

    private static final EmotionManager INSTANCE = new EmotionManager();
    private static final Pattern CODE = Pattern.compile("\\[([a-z]+)\\]");
    /** Emotion code and the colour it is drawn in. */
    private final Map<String, Integer> mEmotions = new LinkedHashMap<>();

    private EmotionManager() {
        mEmotions.put("smile", 0xFFFFC107);
        mEmotions.put("cry", 0xFF2196F3);
        mEmotions.put("angry", 0xFFF44336);
    }

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    /** Turns the known codes of the text into image spans of width x height; others stay text. */
    public CharSequence decode(CharSequence text, int width, int height) {
        if (text == null) {
            return null;
        }
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer color = mEmotions.get(matcher.group(1));
            if (color != null) {
                ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
                drawable.getPaint().setColor(color);
                drawable.setBounds(0, 0, width, height);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The picture address of a "smiley://code" uri: the emotion's picture in the app's assets/emotion/. */
    public String decodePic(String smileyUri) {
        return smileyUri == null ? null : smileyUri.replace("smiley://", "assets://emotion/") + ".png";
    }

    /** The text with each known code written as its name, e.g. "[smile]" as "(smile)". */
    public CharSequence decodeToText(Context context, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = CODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String code = matcher.group(1);
            matcher.appendReplacement(sb, mEmotions.containsKey(code) ? "(" + code + ")" : Matcher.quoteReplacement(matcher.group()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public boolean isEmotionFromMall(String emotionKey) {
        return false;
    }
}
