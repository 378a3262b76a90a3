/*
 * Opens the chat with bob and reads the current FontPref level. It pinches once, expecting one
 * level up and a toast, then keeps pinching until the maximum level and checks that the level
 * stays there. Pressing back must then start LaunchActivity with FLAG_ACTIVITY_CLEAR_TOP set.
 * pinch builds a synthetic two-finger gesture and dispatches every event through the activity, so
 * the activity's own touch handling sees it before the list does.
 */
package com.nd.module_im.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.module_im.R;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.sdp.android.common.res.FontPref;
import com.nd.ui.activity.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import nd.sdp.android.im.ImSdkTestUtil;

/**
 * Pinching alice's chat with bob: spreading two fingers on the message list raises the font one
 * level a gesture with its notice, up to the largest; leaving the chat with a changed font starts
 * the app again from its launch screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatZoomTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void pinchChangesFont() throws Exception {
        ChatActivity chat = ChatTestUtil.openChatWithBob();
        View list = chat.findViewById(R.id.list);
        // The first check expects level + 1, so the starting level must be below the maximum.
        int level = FontPref.getFontStyleLevel();

        pinch(chat, list);
        assertEquals(level + 1, FontPref.getFontStyleLevel());
        assertEquals("Font size: Large", ShadowToast.getTextOfLatestToast());

        // past the largest level the font stays
        for (int i = level + 1; i <= FontPref.getMaxFontStyleLevel(); i++) {
            // This runs max - (level + 1) + 1 times, so at least one pinch lands while already at
            // the maximum; the level must not move past it.
            pinch(chat, list);
        }
        assertEquals(FontPref.getMaxFontStyleLevel(), FontPref.getFontStyleLevel());
        assertEquals("Font size: Extra large", ShadowToast.getTextOfLatestToast());

        // Activities started earlier are cleared so that the next started activity is the one the
        // back press starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        chat.onBackPressed();
        Intent relaunch = shadowOf(chat).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Two fingers on the view, 100 px apart, spreading to 200 px, as the activity receives them. */
    private static void pinch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The gesture is centred on the view, in window coordinates, the same frame the activity
        // dispatches in.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The first finger goes down 50 px above the centre.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y - 50, 0);
        activity.dispatchTouchEvent(down);
        // Eleven steps, 30 ms apart: step 0 puts the second pointer (index 1, shifted into the
        // action) down, step 10 lifts it, and steps 1 to 9 are moves. The half-gap d grows by 5
        // each step; for example at i = 4, d = 70, so the fingers sit 140 px apart at now + 120
        // ms.
        for (int i = 0; i <= 10; i++) {
            float d = 50 + i * 5;
            MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            xy[0].x = x;
            xy[0].y = y - d;
            xy[1].x = x;
            xy[1].y = y + d;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 30, action, 2, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A single-pointer ACTION_UP at the centre, 400 ms after the start, closes the gesture.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, y, 0));
    }
}
