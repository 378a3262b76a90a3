// Stand-in for the common-res font preference: four font levels (styles im_font_level_0..3 with
// the FontSize attributes), the chosen level kept in the app's shared preferences.
package com.nd.sdp.android.common.res;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

import com.nd.smartcan.frame.util.AppContextUtils;

public class FontPref {

    private static final int[] STYLES = {R.style.im_font_level_0, R.style.im_font_level_1,
            R.style.im_font_level_2, R.style.im_font_level_3};
    private static final int DEFAULT_LEVEL = 1;

    private static SharedPreferences prefs() {
        return AppContextUtils.getContext().getSharedPreferences("common_res_font", Context.MODE_PRIVATE);
    }

    public static int getFontStyleLevel() {
        return prefs().getInt("level", DEFAULT_LEVEL);
    }

    public static void setFontStyleLevel(int level) {
        prefs().edit().putInt("level", Math.max(getMinFontStyleLevel(), Math.min(getMaxFontStyleLevel(), level))).apply();
    }

    public static int getMaxFontStyleLevel() {
        return STYLES.length - 1;
    }

    public static int getMinFontStyleLevel() {
        return 0;
    }

    /** The style of the chosen level. */
    public static int getFontStyle() {
        return STYLES[getFontStyleLevel()];
    }

    /** The size (px) of a FontSize attribute (its styleable index) at a level. */
    public static int getSizeByLevel(Context context, int level, int styleableIndex) {
        TypedArray array = context.obtainStyledAttributes(STYLES[level], R.styleable.FontSize);
        try {
            return array.getDimensionPixelSize(styleableIndex, 0);
        } finally {
            array.recycle();
        }
    }
}
