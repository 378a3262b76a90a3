/*
 * Exercises the setting component through AppFactory in four steps. A cmp URL opens the settings
 * page, whose rows are checked and whose language row opens the language page. Update and new-tab
 * events raise the badge and clearing their flags lowers it. The cache-info event counts cache
 * files, which are removed after a screen-off broadcast. SettingComponent keeps its flags and
 * new-tab count in static state shared across tests, and the badge test clears both flags it sets.
 */
package com.nd.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.ui.activity.LanguageActivity;
import com.nd.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import com.sdp.nd.social.settingui.R;

@RunWith(RobolectricTestRunner.class)
public class SettingComponentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The do-while sleeps and runs the main looper at least once, even for a zero wait, then
     * repeats every 20 ms until the time is up.
     */
    private static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Each row is the String.valueOf of its adapter item, so rows are compared by the item's
     * toString, or "null".
     */
    private static List<String> rows(SettingsActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_setting);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    @Test
    public void settingsPageListsConfigItemsAndOpensLanguage() throws Exception {
        AppFactory.instance().goPage(app, "cmp://com.nd.social.setting/appsetting");
        // goPage only records the started intent here. The activity is built separately from that
        // intent, which the class check confirms first.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Lets the list fill before its rows are read.
        idle(300);
        List<String> rows = rows(activity);
        assertEquals("Home", rows.get(0));
        assertEquals("Log out", rows.get(rows.size() - 1));
        ListView list = (ListView) activity.findViewById(R.id.lv_setting);
        int language = rows.indexOf("Language");
        // Clicks by position with no row view. The position is also passed as the row id.
        list.performItemClick(null, language, language);
        assertEquals(LanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newVersionAndNewTabEventsRaiseTheBadge() {
        final List<BadgetStatus> badges = new ArrayList<>();
        // Records the BadgetStatus of every badge-change event, in order, so both the first and
        // the latest can be checked.
        AppFactory.instance().registerEventListener(SettingComponent.HANDLER_BADGET_CHANGE_EVENT, (context, param) ->
                badges.add((BadgetStatus) param.get(SettingComponent.KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM)));
        SettingComponent component = (SettingComponent) AppFactory.instance().getComponent("com.nd.social.setting");
        // Before any event, the settings page has no badge at all.
        assertNull(component.queryBadget(SettingComponent.PAGE_SETTING));

        MapScriptable param = new MapScriptable();
        param.put(SettingComponent.CHECK_UPDATE_VERSION_BOOL_RESULT, true);
        AppFactory.instance().triggerEvent(app, SettingComponent.CHECK_UPDATE_VERSION, param);
        assertTrue(badges.get(0).isVisible());
        assertTrue(component.queryBadget(SettingComponent.PAGE_SETTING).isVisible());
        // The update event also sends a broadcast whose newversion extra is true.
        assertTrue(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("newversion", false));

        param = new MapScriptable();
        param.put("new_tab_num", 3);
        AppFactory.instance().triggerEvent(app, SettingComponent.EVENT_SEND_NEW_TAB_COUNT, param);
        assertEquals(3, SettingComponent.getNewTabNum());
        // checkTabFlag is given both flags combined into one mask, and both are set at this point.
        assertTrue(SettingComponent.checkTabFlag(SettingComponent.UPDATE_FLAG_NEWVERSION | SettingComponent.UPDATE_FLAG_NEWTAB));

        SettingComponent.clearTabFlag(app, SettingComponent.UPDATE_FLAG_NEWVERSION);
        // Clearing the new-version flag leaves the badge visible, because the new-tab flag is
        // still set.
        assertTrue(component.queryBadget(SettingComponent.PAGE_SETTING).isVisible());
        SettingComponent.clearTabFlag(app, SettingComponent.UPDATE_FLAG_NEWTAB);
        // Only once both flags are cleared does the badge disappear entirely, and the last event
        // sent reports it as not visible.
        assertNull(component.queryBadget(SettingComponent.PAGE_SETTING));
        assertFalse(badges.get(badges.size() - 1).isVisible());
    }

    @Test
    public void cacheInfoEventAndScreenOffClean() throws Exception {
        File big = new File(app.getCacheDir(), "big.bin");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // Extends an empty file to 6 × 1024 × 1024 = 6,291,456 bytes without writing any data.
            f.setLength(6L * 1024 * 1024);
        }
        MapScriptable info = AppFactory.instance().triggerEvent(app, SettingComponent.EVENT_CACHE_INFO, new MapScriptable());
        // The reported size includes at least the 6 MiB file just made.
        assertTrue((Long) info.get("settingCacheSize") >= 6L * 1024 * 1024);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Waits up to 5 s, in steps of 50 ms of idling, for the cleanup triggered by screen off to
        // remove the file.
        long end = System.currentTimeMillis() + 5000;
        while (big.exists() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertFalse(big.exists());
    }
}
