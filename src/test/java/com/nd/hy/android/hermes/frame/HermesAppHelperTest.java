/*
 * Checks the order of HermesAppHelper's lifecycle hooks. The Helper subclass appends each hook's
 * name, together with AppContextUtil.isReady() at the moment of the call, to a shared list. The
 * test receives the ready event through an annotated method once it registers itself with
 * EventBus. Reading the list by position shows both the order of the steps and whether the app was
 * ready at each one.
 */
package com.nd.hy.android.hermes.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.course.CourseTestUtil;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A module's start-up: onInitialize at once, then the background work and afterCreate, then the
 * app is ready and doInBackground runs; destroy calls onDestroy first.
 */
@RunWith(RobolectricTestRunner.class)
public class HermesAppHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The list is synchronized because the hooks can append from threads other than the test
     * thread while the test polls it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * EventBus finds this method through its annotation once the test object is registered; it
     * records that the ready event was delivered.
     */
    @ReceiveEvents(name = "sGlobalEventApplicationIsReady")
    private void onReady() {
        calls.add("ready");
    }

    private class Helper extends HermesAppHelper {
        @Override
        protected void onInitialize(Context ctx) {
            // super runs first, so the base setup, including the context that is asserted right
            // after create, happens before the entry is recorded.
            super.onInitialize(ctx);
            calls.add("onInitialize");
        }

        @Override
        protected void afterCreate() {
            calls.add("afterCreate:" + AppContextUtil.isReady());
        }

        @Override
        protected void doInBackground() {
            calls.add("doInBackground:" + AppContextUtil.isReady());
        }

        @Override
        protected void onDestroy() {
            calls.add("onDestroy:" + AppContextUtil.isReady());
        }
    }

    @Test
    public void createRunsStepsInOrderAndMarksAppReady() throws Exception {
        // The app's own modules start first.
        CourseTestUtil.idle(300);
        // Clears the sticky event and the ready flag left by the app's own start-up, so the later
        // checks see only this helper's effects.
        EventBus.clearStickyEvents("sGlobalEventApplicationIsReady");
        AppContextUtil.setIsReady(false);
        Helper helper = new Helper();
        helper.create(app);
        assertEquals("onInitialize", calls.get(0));
        assertSame(app, AppContextUtil.getContext());

        // Waits up to 3 s for three entries. Index 1 must show afterCreate running while not
        // ready, and index 2 must show doInBackground running after the app became ready.
        assertTrue(CourseTestUtil.idleUntil(3000, () -> calls.size() >= 3));
        assertEquals("afterCreate:false", calls.get(1));
        assertEquals("doInBackground:true", calls.get(2));
        assertTrue(AppContextUtil.isReady());
        // The ready event is sticky: a receiver registering now still gets it.
        EventBus.registerAnnotatedReceiver(this);
        CourseTestUtil.idle(50);
        EventBus.unregisterAnnotatedReceiver(this);
        assertTrue(calls.contains("ready"));

        // destroy must call onDestroy while the app is still ready, and must clear the flag
        // afterwards.
        helper.destroy();
        assertEquals("onDestroy:true", calls.get(calls.size() - 1));
        assertFalse(AppContextUtil.isReady());
    }
}
