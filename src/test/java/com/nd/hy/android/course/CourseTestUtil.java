package com.nd.hy.android.course;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/**
 * Runs the main looper (its clock along with real time) while background work (server calls, downloads) goes on in real time.
 */
public final class CourseTestUtil {

    private CourseTestUtil() {
    }

    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Idles until the condition holds, at most timeoutMs.
     */
    public static boolean idleUntil(long timeoutMs, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.holds();
    }

    public interface Condition {
        boolean holds();
    }
}
