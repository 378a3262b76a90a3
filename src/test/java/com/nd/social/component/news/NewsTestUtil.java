package com.nd.social.component.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens news pages as the app does, signs in, and moves a finger over a view.
 */
final class NewsTestUtil {

    private NewsTestUtil() {
    }

    static void signIn(String name, String password) {
        UCManager.getInstance().login(name, password);
        AppFactory.instance().notifyLogin(new MapScriptable());
    }

    /** Opens the page url through AppFactory and starts the activity it asks for. */
    static <T extends Activity> T open(String url, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().goPage(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A finger pulling the view down (direction 1) or up (-1) by half its height. */
    static void drag(View view, int direction) {
        float x = view.getWidth() / 2f;
        float y = direction > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
                    x, y + direction * i * view.getHeight() / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP,
                x, y + direction * view.getHeight() / 2f, 0));
    }
}
