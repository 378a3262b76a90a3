/*
 * Follows the app from LaunchActivity. On a first start it leads to the guide, whose last page
 * shows a finish button. That button records the welcome as shown and opens LoginActivity, and
 * later starts go straight to sign-in. Sign-in refuses a wrong password with a toast, and with the
 * right one opens MainActivity, whose list starts with Settings. A separate test shows that the
 * welcome flag counts only with a saved version code.
 */
package com.nd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.smartcan.appfactory.host.LoginActivity;
import com.nd.smartcan.appfactory.host.MainActivity;
import com.nd.ui.activity.GuideActivity;
import com.nd.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lib.dependency.nd.com.guide.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndGuideTest {

    /**
     * LaunchActivity finishes on its own after some delay. The loop sleeps 50 ms and runs the main
     * looper's pending work until the activity finishes or 5 s pass, then returns the intent it
     * started.
     */
    private Intent launch() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensGuideThenLaterStartsOpenSignIn() throws Exception {
        // Nothing has marked the welcome as shown yet, so the first launch opens the guide.
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll_guide_bottom);
        View finish = guide.findViewById(R.id.iv_guide_go_on);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The finish button stays hidden until the last of the three pages.
        assertEquals(View.GONE, finish.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.iv_guide_tool).getVisibility());
        finish.performClick();
        assertTrue(guide.isFinishing());
        // Finishing the guide sets the flag that launch reads, so the second launch opens sign-in.
        assertTrue(Utils.hasShowWelcome(RuntimeEnvironment.getApplication()));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signInRefusesAWrongPasswordThenOpensTheMainPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-in fields are found by their tags, "account" and "password".
        EditText account = (EditText) login.getWindow().getDecorView().findViewWithTag("account");
        EditText password = (EditText) login.getWindow().getDecorView().findViewWithTag("password");
        account.setText("alice");
        password.setText("nope");
        login.findViewById(android.R.id.button1).performClick();
        // A wrong password shows the toast and keeps the sign-in screen open.
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        password.setText("alice123");
        login.findViewById(android.R.id.button1).performClick();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ListView pages = (ListView) Robolectric.buildActivity(MainActivity.class, main).setup().get()
                .findViewById(android.R.id.list);
        assertEquals("Settings", pages.getAdapter().getItem(0));
    }

    @Test
    public void guideShowsAgainAfterAnUpgrade() {
        // Setting the flag alone is not enough. `hasShowWelcome` becomes true only once
        // `saveMyVerCode` has stored the app's version code.
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        assertFalse(Utils.hasShowWelcome(RuntimeEnvironment.getApplication()));
        Utils.saveMyVerCode(RuntimeEnvironment.getApplication());
        assertTrue(Utils.hasShowWelcome(RuntimeEnvironment.getApplication()));
    }
}
