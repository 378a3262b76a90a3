package com.nd.hy.android.ele.exam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the exam tests: the stand-in server, alice signed in, the exam platform set up the
 * way the exam component does it, and running the main looper until the server's answers arrive.
 */
public final class ExamTestSupport {

    public static final String HOST = "http://127.0.0.1:18085";

    private ExamTestSupport() {
    }

    public static Application setUp() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        UCManager.getInstance().login("alice", "alice123");
        ExamPlatformHelper.onInit(app, new ExamPlatform.Builder()
                .setEnvironment(ProtocolConstant.ENV_TYPE.TEST)
                .setBaseUrl(HOST)
                .setSubmitAnswerIntervalTime(10)
                .setSubmitAnswerIntervalSubjects(2)
                .build());
        return app;
    }

    public static void tearDown() {
        StubServers.stop();
    }

    /**
     * Runs the main looper (and real time, for background requests) for ms milliseconds.
     */
    public static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper until the condition holds, at most 5 s.
     */
    public static void idleUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Advances the clock of the main looper by seconds, one second at a time.
     */
    public static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    public static Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * @return the first view under root showing exactly this text, or null
     */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface Condition {
        boolean holds();
    }
}
