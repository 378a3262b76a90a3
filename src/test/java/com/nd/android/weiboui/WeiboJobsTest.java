/*
 * Drives the weibo activities, widgets and menu manager under Robolectric against a local weibo
 * server, which setUp starts and tearDown stops for each test. Posts are fetched through
 * MicroblogManager, both to feed activity intents and to check what the server stored. open builds
 * a fully set-up activity, and CourseTestUtil.idleUntil waits for background work with a time
 * limit. The tests cover comment drafts and limits, hot-list tabs, square menu scopes per account,
 * vote deadlines, attachment tiles, the media viewer, GIF playback and the message tabs.
 */
package com.nd.android.weiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerFragment;
import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weibo.bean.hot.HotWbTopInfo;
import com.nd.android.weibo.bean.microblog.MicroblogAttach;
import com.nd.android.weibo.bean.microblog.MicroblogComment;
import com.nd.android.weibo.bean.user.MicroblogScope;
import com.nd.android.weiboui.activity.HotWeiboActivity;
import com.nd.android.weiboui.activity.MessageActivity;
import com.nd.android.weiboui.activity.MicroblogCommentActivity;
import com.nd.android.weiboui.activity.MicroblogDetailActivity;
import com.nd.android.weiboui.activity.VoteEditActivity;
import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.business.SquareMenuManager;
import com.nd.android.weiboui.widget.gif.GifImageView;
import com.nd.android.weiboui.widget.vote.VoteEditAdvanceView;
import com.nd.android.weiboui.widget.weibo.attachView.AttachImageView;
import com.nd.android.weiboui.widget.weibo.attachView.AttachViewFactory;
import com.nd.app.stubserver.WeiboServer;
import com.nd.hy.android.course.CourseTestUtil;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The weibo pieces on the weibo stand-in server (alice signed in unless a test says otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboJobsTest {

    /**
     * A new server for every test, so data the server stores does not carry over.
     */
    private WeiboServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new WeiboServer();
        mServer.start();
        // Signed in before every test; tearDown only stops the server.
        UCManager.getInstance().login("alice", "alice123");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static MicroblogInfoExt post(String id) throws Exception {
        // Reads a post straight from the service as the extended info type.
        return MicroblogManager.INSTANCE.getMicroBlogService().getMicroblog(id, MicroblogInfoExt.class);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and making it visible before it
        // is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static boolean toastIs(String text) {
        // Only the latest toast is compared, so an earlier matching toast does not count.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentEmptyRefusedDraftKeptThenSent() throws Exception {
        // The same intent is used later to reopen the screen on the same post.
        Intent intent = new Intent().putExtra("topicinfo", post("m3"));
        MicroblogCommentActivity activity = open(MicroblogCommentActivity.class, intent);
        // Menu item 1 sends; with an empty field it only shows the empty-comment toast.
        shadowOf(activity).clickMenuItem(1);
        assertTrue(CourseTestUtil.idleUntil(3000, () -> toastIs("The comment is empty")));

        EditText content = (EditText) activity.findViewById(R.id.content);
        content.setText("Open till ten? @Bob");
        // Leaving by back press keeps the typed text as a draft, which the reopened activity
        // restores.
        activity.onBackPressed();
        activity = open(MicroblogCommentActivity.class, intent);
        content = (EditText) activity.findViewById(R.id.content);
        assertEquals("Open till ten? @Bob", content.getText().toString());

        // The same send action now succeeds with the restored draft.
        shadowOf(activity).clickMenuItem(1);
        assertTrue(CourseTestUtil.idleUntil(5000, () -> toastIs("Comment sent")));
        List<MicroblogComment> comments = post("m3").comments;
        // The newest comment is last in the list, and the stored text wraps the typed mention in
        // at tags.
        assertEquals("Open till ten? <at>@Bob</at>", comments.get(comments.size() - 1).content);
    }

    @Test
    public void commentOver140WordsRefused() throws Exception {
        MicroblogCommentActivity activity = open(MicroblogCommentActivity.class,
                new Intent().putExtra("topicinfo", post("m3")));
        StringBuilder text = new StringBuilder();
        // 141 characters, one past the 140 limit, so the counter reads "1 over".
        for (int i = 0; i < 141; i++) {
            text.append("字");
        }
        ((EditText) activity.findViewById(R.id.content)).setText(text);
        assertEquals("1 over", ((TextView) activity.findViewById(R.id.word_length)).getText().toString());
        shadowOf(activity).clickMenuItem(1);
        assertTrue(CourseTestUtil.idleUntil(3000, () -> toastIs("A comment has at most 140 words")));
        // A refused send leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void hotListsWithFewerServerEntriesThanTabs() throws Exception {
        ArrayList<HotWbTopInfo> tops = MicroblogManager.INSTANCE.getMicroBlogService().getHotTopList();
        HotWeiboActivity activity = open(HotWeiboActivity.class,
                new Intent().putExtra("hot_weibo_infos", tops).putExtra("hotType", 5));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_hot_weibo);
        // With the given hotType extra, the pager builds 3 pages and opens on index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        shadowOf(activity).clickMenuItem(1);
        Intent history = shadowOf(activity).getNextStartedActivity();
        // Menu item 1 starts the next activity, whose intent carries 3 hot types, matching the 3
        // pages.
        assertEquals(3, history.getIntArrayExtra("hot_types").length);
    }

    @Test
    public void squareMenuWithCirclesAndMissingMenu() throws Exception {
        final List<List<MicroblogScope>> results = new ArrayList<>();
        SquareMenuManager manager = new SquareMenuManager();
        // Every delivered menu is appended, and names() reads only the latest, so earlier partial
        // lists do not decide the checks.
        SquareMenuManager.SquareMenuCallback callback = new SquareMenuManager.SquareMenuCallback() {
            @Override
            public void onGetMenuList(List<MicroblogScope> scopeList, MicroblogScope selectedScope) {
                results.add(scopeList);
            }

            @Override
            public MicroblogScope getCurrentScope() {
                return null;
            }
        };
        manager.init(Robolectric.buildActivity(AppCompatActivity.class).get(), callback);
        manager.refreshMenuList(true);
        // Waits until the latest delivery holds both the circle and the organisation scope.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> names(results).contains("Photo club")
                && names(results).contains("My organisation")));
        // This menu entry is left out of the first account's scopes.
        assertFalse(names(results).contains("Old page"));

        // bob has no weibo menu: the defaults, and no circles of his
        UCManager.getInstance().login("bob", "bob123");
        results.clear();
        // The manager is reset and the collected lists cleared, so only deliveries made for the
        // second account are checked.
        manager.reset();
        manager.refreshMenuList(true);
        assertTrue(CourseTestUtil.idleUntil(5000, () -> names(results).contains("Public square")));
        // The first account's circle must not appear for the second account.
        assertFalse(names(results).contains("Photo club"));
    }

    private static List<String> names(List<List<MicroblogScope>> results) {
        List<String> names = new ArrayList<>();
        // With no delivery yet the name list is empty; otherwise only the latest delivery is read.
        if (!results.isEmpty()) {
            for (MicroblogScope scope : results.get(results.size() - 1)) {
                names.add(scope.scopeName);
            }
        }
        return names;
    }

    @Test
    public void voteDeadlineRefusesThePast() throws Exception {
        VoteEditActivity activity = open(VoteEditActivity.class, new Intent());
        VoteEditAdvanceView advance = (VoteEditAdvanceView) activity.findViewById(R.id.voteAdvance);
        // The title section is opened before the second advance radio button is picked, which sets
        // vote type 1.
        activity.findViewById(R.id.title_layout).performClick();
        activity.findViewById(R.id.ad_radio_btn2).performClick();
        assertEquals(1, advance.getVoteType());

        activity.findViewById(R.id.deadline_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming without editing is refused with a toast, and the dialog stays open.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(toastIs("The deadline must be later than now"));
        assertTrue(dialog.isShowing());

        List<TextView> fields = new ArrayList<>();
        // Text views are collected depth-first, so in this dialog index 0 is the date field and
        // index 1 the time field.
        texts(dialog.getCustomView(), fields);
        fields.get(0).setText("2099-05-01");
        fields.get(1).setText("18:30");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The shown deadline adds zero seconds to the entered time.
        assertEquals("2099-05-01 18:30:00", ((TextView) activity.findViewById(R.id.deadline_text)).getText().toString());

        activity.findViewById(R.id.deadline_layout).performClick();
        // The neutral button clears the deadline, stored as -1.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(-1L, advance.getDeadLine());
    }

    @Test
    public void attachTileShowsGifThumbAndDeletesInEditMode() throws Exception {
        AttachImageView tile = new AttachImageView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        MicroblogAttach gif = post("m2").attachs.get(0);
        final List<AttachInfo> deleted = new ArrayList<>();
        tile.setAttachActionListener(new AttachViewFactory.onAttachActionListener() {
            @Override
            public void onAttachDelete(AttachInfo attachInfo) {
                deleted.add(attachInfo);
            }

            @Override
            public boolean onAttachItemClick(View view, AttachInfo attachInfo) {
                return true;
            }
        });
        AttachInfo info = new AttachInfo(gif);
        tile.setAttachInfo(info, new AttachViewFactory.AttachViewConfig());
        // Outside edit mode the GIF loads a 240-size jpg thumbnail of its remote url, with the GIF
        // flag shown and delete hidden.
        assertEquals(gif.url + "?size=240&ext=jpg", tile.findViewById(R.id.ivContent).getTag());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.ivFlag).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.ibDelete).getVisibility());

        AttachViewFactory.AttachViewConfig edit = new AttachViewFactory.AttachViewConfig();
        edit.isEditMode = true;
        // In edit mode the same info loads its url as a local file, and a delete click hands back
        // that very info object.
        tile.setAttachInfo(info, edit);
        assertEquals("file://" + gif.url, tile.findViewById(R.id.ivContent).getTag());
        tile.findViewById(R.id.ibDelete).performClick();
        assertSame(info, deleted.get(0));
    }

    @Test
    public void mediaGridOpensTheTappedItemAfterAudioAndSaves() throws Exception {
        MicroblogDetailActivity activity = open(MicroblogDetailActivity.class,
                new Intent().putExtra(MicroblogDetailActivity.EXTRA_ID, "m1"));
        final GridView grid = (GridView) activity.findViewById(R.id.gvImageContent);
        // Waits for all five media tiles to be laid out.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> grid.getChildCount() == 5));
        // [image, audio, image, video, image]: the first image is pager item 0
        grid.getChildAt(0).findViewById(R.id.ivContent).performClick();
        // A short idle lets the viewer fragment be added before it is looked up by its class-name
        // tag.
        CourseTestUtil.idle(300);
        PhotoViewPagerFragment viewer = (PhotoViewPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoViewPagerFragment.class.getName());
        assertEquals(0, viewer.getCurrentPosition());
        List<TextView> views = new ArrayList<>();
        texts(viewer.getView(), views);
        // The last text view in the viewer is clicked to save, and the saved file is polled for in
        // the public pictures folder.
        views.get(views.size() - 1).performClick();
        final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo_red.png");
        assertTrue(CourseTestUtil.idleUntil(5000, saved::isFile));
    }

    @Test
    public void detailPlaysSingleGifFromDiskCache() throws Exception {
        MicroblogDetailActivity activity = open(MicroblogDetailActivity.class,
                new Intent().putExtra(MicroblogDetailActivity.EXTRA_ID, "m2"));
        final GifImageView gif = (GifImageView) activity.findViewById(R.id.ivGif);
        // Waits up to 8 s for the view to get a local GIF path.
        assertTrue(CourseTestUtil.idleUntil(8000, () -> gif != null && gif.getGifPath() != null));
        assertEquals(View.VISIBLE, gif.getVisibility());
        // More than 1000 bytes shows that real content was written, not an empty file.
        assertTrue(new File(gif.getGifPath()).length() > 1000);
    }

    /** The text views under v, in order. */
    private static void texts(View v, List<TextView> out) {
        // Pre-order walk: a TextView is added and not descended into, and other views that are not
        // groups are skipped.
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void messageHeaderFollowsTheTab() throws Exception {
        MessageActivity activity = open(MessageActivity.class, new Intent());
        // The selected tab colour is read from resources and compared by value.
        int selected = activity.getResources().getColor(R.color.weibo_topbar_text_selected);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tvTopAtMe)).getCurrentTextColor());
        // Tapping the praise tab moves the selected colour from the at-me title to the praise
        // title.
        activity.findViewById(R.id.rlTopPraise).performClick();
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tvTopPraise)).getCurrentTextColor());
        assertTrue(((TextView) activity.findViewById(R.id.tvTopAtMe)).getCurrentTextColor() != selected);
        final ListView list = (ListView) activity.findViewById(R.id.lvMicroblog);
        // Waits for the list of the chosen tab to load its 3 entries.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> list.getAdapter() != null && list.getCount() == 3));
        // Adapter items are display strings made of the user's name, the action and the post text.
        assertEquals("Carol: liked: Library opens late all of this week", list.getAdapter().getItem(0));
    }
}
