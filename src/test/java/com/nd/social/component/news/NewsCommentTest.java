/*
 * Checks the news comment screen: input length counting and cutting, how a comment is escaped into
 * a javascript: URL for the page, and the cases where nothing is sent. Each test starts the
 * servers, signs in, opens the comment activity for news n1 through its cmp URL and waits until
 * the title reads "Comments". Sending is observed through the last URL the WebView loaded. So a
 * refused send shows as an unchanged URL plus a toast.
 */
package com.nd.social.component.news;

import static com.nd.social.component.news.NewsTestUtil.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.hy.android.course.CourseTestUtil;
import com.nd.social.component.news.activity.NewsCommentActivity;
import com.nd.social.component.news.events.NewsCommentEvent;
import com.nd.social.component.news.views.NewsRefreshWebView;
import com.nd.social.news.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {

    private NewsCommentActivity activity;
    private EditText input;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        NewsTestUtil.signIn("alice", "alice123");
        activity = NewsTestUtil.open("cmp://com.nd.social.news/newsComment?newsid=n1", NewsCommentActivity.class);
        input = (EditText) activity.findViewById(R.id.editReply);
        web = ((NewsRefreshWebView) activity.findViewById(R.id.news_webView)).getRefreshableView();
        // Waits for the title so the page and views are ready before any test touches them.
        CourseTestUtil.idleUntil(5000, () -> "Comments".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void commentIsCountedCutEscapedAndHandedToThePage() throws Exception {
        TextView limit = (TextView) activity.findViewById(R.id.tv_limit);
        // At 69 characters the counter is hidden; at 70 it appears as "70/140".
        input.setText(repeat('a', 69));
        assertEquals(View.GONE, limit.getVisibility());
        input.setText(repeat('a', 70));
        assertEquals(View.VISIBLE, limit.getVisibility());
        assertEquals("70/140", limit.getText().toString());
        // typed past the limit at the cursor, in the middle of the text
        input.setText(repeat('a', 138));
        input.setSelection(10);
        input.getText().insert(10, "bbbbbbb");
        // 138 + 7 inserted = 145, cut back to the 140 limit with a tip toast.
        assertEquals(140, input.length());
        assertEquals(activity.getString(R.string.news_input_limit_tip), toast());

        input.setText("Line one\nIt's a \\ test ");
        activity.findViewById(R.id.btnSend).performClick();
        // The newline is dropped, the apostrophe and backslash are escaped for the JS string, and
        // the trailing space is trimmed.
        assertEquals("javascript:window.postCommentFromOutside('Line oneIt\\'s a \\\\ test')", lastUrl(web));
        // the page's answer: sent
        Object service = shadowOf(web).getJavascriptInterface("CommentService");
        // The page's answer arrives on a thread other than the main one, as a JavaScript bridge
        // call would; idle then runs the UI work it posted, which clears the input.
        Thread bridge = new Thread(() -> ((NewsCommentActivity.CommentService) service).handleSendCommentResult(true));
        bridge.start();
        bridge.join();
        CourseTestUtil.idle(100);
        assertEquals("", input.getText().toString());

        // a sign-in is handed to the page
        NewsTestUtil.signIn("bob", "bob123");
        // A later sign-in is passed to the page through logInEven.
        assertEquals("javascript:logInEven(10002)", lastUrl(web));
    }

    @Test
    public void blankOrUnchangedReplyOrNoNetworkIsNotSent() throws Exception {
        // The URL before any send, so an unchanged lastUrl means nothing was sent.
        String page = lastUrl(web);
        input.setText("   ");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(activity.getString(R.string.news_comment_no_blank), toast());
        assertEquals(page, lastUrl(web));

        // a reply to a comment of the page, sent as it came; the hint waits its second
        EventBus.getDefault().post(new NewsCommentEvent("@Bob "));
        // Idles for 1100 ms, past the one-second wait before the reply text is filled in.
        CourseTestUtil.idle(1100);
        assertEquals("@Bob ", input.getText().toString());
        // Clears the earlier toast so this assertion can only pass on a new one.
        ShadowToast.reset();
        activity.findViewById(R.id.btnSend).performClick();
        // A reply left exactly as it was filled in counts as blank.
        assertEquals(activity.getString(R.string.news_comment_no_blank), toast());
        assertEquals(page, lastUrl(web));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the send is refused with the network tip.
        shadowOf(cm).setActiveNetworkInfo(null);
        input.setText("@Bob yes");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(activity.getString(R.string.news_network_tip), toast());
        assertEquals(page, lastUrl(web));
    }

    private static String repeat(char c, int n) {
        // Fills a char array of '\0' and swaps each for c, e.g. ('a', 3) gives "aaa".
        return new String(new char[n]).replace('\0', c);
    }
}
