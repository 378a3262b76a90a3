/*
 * Drives the group pages through AppFactory routes and their activities. One test dismisses two
 * groups through the confirm dialog. The first is a group Bob doesn't own: the server refuses, and
 * the group stays in his local groups. The second is his own, which must leave both the local
 * lookup and the group list. The other test lists Alice's groups, searches the recommended groups
 * with a keyword, joins an open group at once and applies to one that needs the owner's approval,
 * checking button text, toasts and her group list after each step.
 */
package com.nd.module_im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.module_im.R;
import com.nd.module_im.group.activity.MyGroupsActivity;
import com.nd.module_im.group.activity.SearchGroupActivity;
import com.nd.module_im.group.activity.SearchGroupDetailActivity;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk._IMManager;

/**
 * The group pages of the IM component: dismissing a group, my groups, searching and joining groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPagesTest {

    /**
     * Calls ImSdkTestUtil.stop after each test, whether it passed or not.
     */
    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void dismissGroupAfterConfirmOnlyByTheOwner() throws Exception {
        ImSdkTestUtil.signInAndStart("bob");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // Bob is a member of the Java study group but not its owner: the server refuses
        dismissConfirmed(caller, 5001);
        // The refusal comes back from the server, so the toast is waited for rather than read at
        // once. The group must still be in Bob's local groups.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> "Only the owner can dismiss the group".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(_IMManager.instance.getMyGroups().getLocalGroupByGid(5001));

        // his own Film society is gone once he confirms
        dismissConfirmed(caller, 5011);
        // Dismissal is checked in two places: the local lookup by gid and the full group list.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> _IMManager.instance.getMyGroups().getLocalGroupByGid(5011) == null));
        assertTrue(_IMManager.instance.getMyGroups().getGroupList().stream().noneMatch(g -> g.getGid() == 5011));
    }

    /**
     * Opens the dismiss page for gid, checks the confirm text and presses the positive button. The
     * caller checks the outcome, since it arrives later.
     */
    private static void dismissConfirmed(Activity caller, long gid) {
        AppFactory.instance().goPage(caller, "cmp://com.nd.social.im/dismiss_group?groupId=" + gid);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Dismiss this group? All its members will leave it.", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void searchFindsGroupsThatAreJoinedOrAppliedFor() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
        MyGroupsActivity mine = Robolectric.buildActivity(MyGroupsActivity.class).setup().get();
        ListView mineList = (ListView) mine.findViewById(R.id.im_group_list);
        // The list fills only after the groups load, so its count is waited for. Alice's first
        // group must be the Java study group.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> mineList.getCount() > 0));
        assertEquals("Java study group (5001)", mineList.getAdapter().getItem(0));

        // recommended: the groups Alice is not in; a keyword narrows them down
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        ListView found = (ListView) search.findViewById(R.id.im_group_list);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> found.getCount() >= 2));
        // No recommended group may be one she is already in, checked here for gid 5001.
        for (int i = 0; i < found.getCount(); i++) {
            assertFalse("Java study group (5001)".equals(found.getAdapter().getItem(i)));
        }
        ((EditText) search.findViewById(R.id.im_group_search_key)).setText("drama");
        // Typing the keyword starts a new search, and the list must drop to the single match.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> found.getCount() == 1));
        assertEquals("Drama club (5009)", found.getAdapter().getItem(0));

        // a group open to all is joined at once, and the button no longer waits
        Button join = openDetail(5009);
        // The button's text is set only after the group's details load. contentEquals compares the
        // characters of whatever CharSequence getText returns, where String.equals would be false
        // for any non-String.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> "Join".contentEquals(join.getText())));
        join.performClick();
        // An open group needs no approval, so the button goes straight to the member text.
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> "You are a member".contentEquals(join.getText())));
        assertEquals("You joined the group", ShadowToast.getTextOfLatestToast());

        // a group with an owner's approval takes an application
        Button apply = openDetail(5010);
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> "Apply to join".contentEquals(apply.getText())));
        apply.performClick();
        assertTrue(ImSdkTestUtil.idleUntil(5000, () -> "Your application was sent to the owner".equals(ShadowToast.getTextOfLatestToast())));
        // After the application the button must be usable again with its first text. The group
        // stays out of her list, since she is not yet a member.
        assertTrue(ImSdkTestUtil.idleUntil(1000, () -> apply.isEnabled() && "Apply to join".contentEquals(apply.getText())));
        assertFalse(_IMManager.instance.getMyGroups().getGroupList().stream().anyMatch(g -> g.getGid() == 5010));
    }

    /**
     * Builds the detail page for gid and returns its join button. The page fills in the button's
     * text later, so callers wait on it.
     */
    private static Button openDetail(long gid) {
        Intent intent = new Intent().putExtra(SearchGroupDetailActivity.KEY_GID, gid);
        SearchGroupDetailActivity detail = Robolectric.buildActivity(SearchGroupDetailActivity.class, intent).setup().get();
        return (Button) detail.findViewById(R.id.im_group_detail_join);
    }
}
