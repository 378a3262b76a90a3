/*
 * Turns a font level into a label. Levels 0 to 3 give "Font size: Small" through "Font size: Extra
 * large"; any other level is shown as its number, for example 7 gives "Font size: 7".
 */
package com.nd.module_im.im.util;

import android.content.res.Resources;

/**
 * 字号档位的显示文字
 */
public class Font2StringUtil {

    private static final String[] NAMES = {"Small", "Standard", "Large", "Extra large"};

    public static String fontToString(Resources resources, int level) {
        return level >= 0 && level < NAMES.length ? "Font size: " + NAMES[level] : "Font size: " + level;
    }
}
