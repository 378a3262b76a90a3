/*
 * Tests the favourite calls of NewsTaskService for one news item, first signed in and then signed
 * out. Signed in, the test reads the item's state, adds it, reads it back, cancels it twice and
 * reads it again. Every call reports to the single callback `result`, which stores an (info,
 * success) pair in `answers`. `next()` waits for the pair that follows the ones already seen, so
 * the calls must run one at a time.
 */
package com.nd.social.component.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.nd.hy.android.course.CourseTestUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.social.component.news.service.NewsTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import utils.CollectUtils;

@RunWith(RobolectricTestRunner.class)
public class NewsFavouritesTest {

    /** The answers of the service, each checked to come on the main thread. */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * The callback asserts that it runs on the main looper's thread, so an answer delivered on
     * another thread fails the test.
     */
    private final NewsTaskService.OnFavoriteInfoResult result = (info, isActionSuc) -> {
        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
        answers.add(new Object[]{info, isActionSuc});
    };

    private Object[] next() throws Exception {
        // The size is taken before waiting, so `next()` returns the first answer added after the
        // call. For example, with two stored answers it waits for a third and returns index 2.
        int count = answers.size();
        CourseTestUtil.idleUntil(3000, () -> answers.size() > count);
        return answers.get(count);
    }

    @Test
    public void readAddAndCancelAFavourite() throws Exception {
        NewsTestUtil.signIn("alice", "alice123");
        NewsTaskService.getCollectionInfo("n1", result);
        assertFalse(((CollectUtils.FavoriteInfo) next()[0]).isFavorite());

        NewsTaskService.doCollect("n1", "http://127.0.0.1:18092/news/detail.html?newsid=n1", "d1", "New library opens",
                "400 seats", result);
        Object[] added = next();
        assertTrue((Boolean) added[1]);
        // The fid returned by the add identifies the favourite for the read-back and for both
        // cancels.
        long fid = ((CollectUtils.FavoriteInfo) added[0]).getFid();
        NewsTaskService.getCollectionInfo("n1", result);
        CollectUtils.FavoriteInfo read = (CollectUtils.FavoriteInfo) next()[0];
        assertEquals(fid, read.getFid());
        assertEquals("New library opens", read.getTitle());

        NewsTaskService.cancelCollect(fid, result);
        Object[] cancelled = next();
        // A cancel that succeeds answers with no info and true. The second cancel of the same fid
        // answers false.
        assertNull(cancelled[0]);
        assertTrue((Boolean) cancelled[1]);
        NewsTaskService.cancelCollect(fid, result);
        assertFalse((Boolean) next()[1]);
        NewsTaskService.getCollectionInfo("n1", result);
        assertFalse(((CollectUtils.FavoriteInfo) next()[0]).isFavorite());
    }

    @Test
    public void signedOutTheAddFails() throws Exception {
        UCManager.getInstance().logout();
        // Signed out, the add answers null info and false, even though the title is given.
        NewsTaskService.doCollect("n1", "", "", "New library opens", "", result);
        Object[] answer = next();
        assertNull(answer[0]);
        assertFalse((Boolean) answer[1]);
    }
}
