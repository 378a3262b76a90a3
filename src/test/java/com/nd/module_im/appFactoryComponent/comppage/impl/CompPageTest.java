/*
 * Opens the IM component's pages through AppFactory cmp URIs, the same way callers open them. Each
 * test builds a plain caller Activity and asks AppFactory to open a page. It then reads the
 * started intent from the caller's shadow or, for the QR code page, from the application's shadow.
 * Where the page has UI, the test builds that activity from the intent and works its views. The
 * result-returning pages go through goPageForResult with a listener that names the caller and a
 * request code.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.sdp.module_file_explorer.FMLocalFileActivity;
import com.nd.module_im.R;
import com.nd.module_im.group.activity.QrCodeShowActivity;
import com.nd.module_im.group.activity.SelectMemberActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The IM component's pages, opened through AppFactory as their callers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class CompPageTest {

    /**
     * With uid 10002 preselected and limitSize=1, row 1 is checked and disabled. Ticking row 0 and
     * confirming returns RESULT_OK with only the newly chosen uid, 10001. In the second round
     * nothing is preselected, so two ticked rows against a limit of 1 are refused with a toast and
     * the picker stays open.
     */
    @Test
    public void chooseContactsReturnsNewUidsAndRefusesOverTheLimit() {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().goPageForResult(new PageUri("cmp://com.nd.social.im/contact_choose_multi?selUids=10002&limitSize=1"),
                listener(caller));
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        SelectMemberActivity picker = Robolectric.buildActivity(SelectMemberActivity.class, started).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.im_select_member_list);
        // the preselected Bob is ticked and cannot be unticked; Alice is the one new user
        assertTrue(list.isItemChecked(1));
        assertFalse(list.getAdapter().isEnabled(1));
        list.setItemChecked(0, true);
        picker.findViewById(R.id.im_select_member_confirm).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("10001"), shadowOf(picker).getResultIntent().getStringArrayListExtra("uids"));

        // nobody preselected, a limit of 1: two users are refused and the picker stays
        AppFactory.instance().goPageForResult(new PageUri("cmp://com.nd.social.im/contact_choose_multi?limitSize=1"),
                listener(caller));
        started = shadowOf(caller).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(SelectMemberActivity.class, started).setup().get();
        list = (ListView) picker.findViewById(R.id.im_select_member_list);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        picker.findViewById(R.id.im_select_member_confirm).performClick();
        assertEquals("You can select at most 1 users", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    /**
     * The request code 7 and the caller activity make AppFactory start the page for a result from
     * the caller. That is why the intent is read with getNextStartedActivityForResult on the
     * caller's shadow.
     */
    private static ICallBackListener listener(final Activity caller) {
        return new ICallBackListener() {
            public int getRequestCode() {
                return 7;
            }

            public Activity getActivityContext() {
                return caller;
            }
        };
    }

    /**
     * This page starts asynchronously, on the application rather than the caller. The loop polls
     * up to 100 times, sleeping 20 ms and idling the main looper each time, which is about 2 s in
     * total. If nothing starts, started stays null and building the activity fails.
     */
    @Test
    public void qrCodeShowsTheUsersName() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().goPage(caller, "cmp://com.nd.social.im/qrcode_show?contactId=10002");
        // the name comes from the contact cache on the main thread
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        QrCodeShowActivity page = Robolectric.buildActivity(QrCodeShowActivity.class, started).setup().get();
        assertEquals("Bob", ((TextView) page.findViewById(R.id.im_qrcode_name)).getText().toString());
    }

    /**
     * Opening selLocalFile must start FMLocalFileActivity for a result from the caller.
     */
    @Test
    public void localFileOpensTheFileExplorerForTheChatsResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().goPage(caller, "cmp://com.nd.social.im/selLocalFile");
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(FMLocalFileActivity.class.getName(), started.getComponent().getClassName());
    }
}
