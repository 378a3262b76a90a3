/*
 * Opens NewsTopicActivity through its page URL with stub servers running and alice signed in. It
 * checks that the topic page loads with the app language in its URL and that the action bar takes
 * its title from the page. Pull gestures must reach the page as javascript calls, and
 * RefreshInteractionEvents posted on the default EventBus must change the pull modes. On back, a
 * comment topic finishes with RESULT_OK and any other page with RESULT_CANCELED.
 */
package com.nd.social.component.news;

import static com.nd.social.component.news.NewsTestUtil.drag;
import static com.nd.social.component.news.NewsTestUtil.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.app.StubServers;
import com.nd.hy.android.course.CourseTestUtil;
import com.nd.social.component.news.activity.NewsTopicActivity;
import com.nd.social.component.news.events.RefreshInteractionEvent;
import com.nd.social.component.news.views.NewsRefreshWebView;
import com.nd.social.news.R;
import com.nd.social.nnv.lib.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NewsTopicTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        NewsTestUtil.signIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void topicPageLoadsInTheAppLanguagePullsAndReturnsItsResult() throws Exception {
        final NewsTopicActivity activity = NewsTestUtil.open("cmp://com.nd.social.news/newsTopic?topicId=t1&type=comment",
                NewsTopicActivity.class);
        // The title arrives from the page later, so the test waits up to 5000 ms for it.
        CourseTestUtil.idleUntil(5000, () -> "Campus open day".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        assertEquals("Campus open day", activity.getSupportActionBar().getTitle());
        NewsRefreshWebView refresh = (NewsRefreshWebView) activity.findViewById(R.id.news_webView);
        WebView web = refresh.getRefreshableView();
        // The loaded URL must end in `language=` followed by `Utils.getLanguage()`.
        assertEquals("http://127.0.0.1:18092/news/topic.html?topicId=t1&language=" + Utils.getLanguage(), web.getUrl());

        // `drag(refresh, 1)` pulls down by half the view's height. This must call
        // `onPullDownToRefresh` in the page and start the refresh indicator.
        drag(refresh, 1);
        assertEquals("javascript:onPullDownToRefresh()", lastUrl(web));
        assertTrue(refresh.isRefreshing());
        // the page has refreshed and has no more items: the page is told first, then no pull up
        EventBus.getDefault().post(new RefreshInteractionEvent(true, false));
        // Idling 100 ms lets the handling of the posted event finish before the checks.
        CourseTestUtil.idle(100);
        assertEquals("javascript:onWebviewWillUpdate()", lastUrl(web));
        assertFalse(refresh.isRefreshing());
        // With no more items, only pulling from the start remains. The drag up that follows sends
        // nothing, so the last URL stays `onWebviewWillUpdate`.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());
        drag(refresh, -1);
        assertEquals("javascript:onWebviewWillUpdate()", lastUrl(web));

        // An event whose second flag is true turns pulling up back on, and the next drag up calls
        // `onPullUpToRefresh`.
        EventBus.getDefault().post(new RefreshInteractionEvent(true, true));
        CourseTestUtil.idle(100);
        drag(refresh, -1);
        assertEquals("javascript:onPullUpToRefresh()", lastUrl(web));

        // The back key finishes the screen, and `type=comment` in the page URL makes the result
        // RESULT_OK.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aTopicPageThatIsNoCommentPageClosesWithoutResult() throws Exception {
        // The URL has no type parameter and names a topic that the server does not have.
        NewsTopicActivity activity = NewsTestUtil.open("cmp://com.nd.social.news/newsTopic?topicId=nope",
                NewsTopicActivity.class);
        CourseTestUtil.idleUntil(5000, () -> activity.getSupportActionBar().getTitle().length() > 0);
        // the server has no such topic: the page says so
        assertEquals("Web page not available", activity.getSupportActionBar().getTitle());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
