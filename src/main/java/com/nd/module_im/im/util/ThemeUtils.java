/*
 * Sets a menu item's icon from a drawable resource, and does nothing when the item is null or the
 * resource id is 0.
 */
package com.nd.module_im.im.util;

import android.support.annotation.DrawableRes;
import android.view.MenuItem;

/**
 * 菜单图标（无皮肤包时取应用自己的图）
 */
public class ThemeUtils {

    public static void setMenuIconFromSkin(MenuItem item, @DrawableRes int resId) {
        if (item != null && resId != 0) {
            item.setIcon(resId);
        }
    }
}
