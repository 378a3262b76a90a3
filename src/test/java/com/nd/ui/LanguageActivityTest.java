/*
 * Drives LanguageActivity, whose list holds three languages with Auto first, and its confirm menu
 * item at index 1. Picking row 2 and confirming closes the screen and sets AppFactory's language
 * to Chinese. Confirming without a pick closes the screen and leaves the language as it was.
 */
package com.nd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.ui.activity.LanguageActivity;
import com.nd.ui.bean.LanguageItem;
import com.sdp.nd.social.settingui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void pickALanguageAndConfirm() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_language);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Auto", ((LanguageItem) list.getAdapter().getItem(0)).getDescription());
        // The list's row views exist only after `populateItems`, so `getChildAt(2)` has a view to
        // click.
        shadowOf(list).populateItems();
        list.getChildAt(2).performClick();
        shadowOf(activity).clickMenuItem(1);
        assertTrue(activity.isFinishing());
        assertEquals(ConfigUtils.LANGUAGE_TYPE.CHINESE, AppFactory.instance().getLanguageType());
    }

    @Test
    public void confirmWithoutAPickOnlyCloses() {
        // The language is read before the screen opens, so the last check compares against the
        // state before the test.
        ConfigUtils.LANGUAGE_TYPE before = AppFactory.instance().getLanguageType();
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(1);
        assertTrue(activity.isFinishing());
        assertEquals(before, AppFactory.instance().getLanguageType());
    }
}
