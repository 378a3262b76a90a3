package com.nd.module_im.im.fragment;

import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.arrive;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static nd.sdp.android.im.ImSdkTestUtil.notifySdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.sdp.core.aidl.SDPArriveMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * Alice opens her chat with bob, who wrote 30 notes over three months (the last 12 unread; the newest
 * comes in the sign-in batch before the inbox pull): the chat shows the newest page of 20 with the
 * "12 unread" tip, a tap on the tip goes to the first unread note, and scrolling to the top loads the
 * older page with its "2 months ago" divider.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.setOnIOScheduler(null);
        ImSdkTestUtil.stop();
    }

    @Test
    public void pagesOfHistory_timeDividers_unreadTip() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        ArrayList<SDPArriveMessage> notes = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            // note i is (30 - i) * 3 days old; times are packed with the seconds in the high 32 bits
            SDPArriveMessage note = arrive(P2P_ALICE_BOB, 0, BOB, i, (now - (30 - i) * 3 * 86400L) << 32 | i, i,
                    "text/plain", "Note " + i);
            note.read = i <= 18;
            notes.add(note);
        }
        // as at sign-in: the batch brings the newest note, then the inbox pull all 30 with their read marks
        notifySdk(batch(20029, notes.subList(29, 30)));
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                Conversation chat = _IMManager.instance.getConversation(P2P_ALICE_BOB);
                return chat != null && chat.getMessagesBefore(null, 50).size() == 1;
            }
        }));
        notifySdk(batch(20030, notes));
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                Conversation chat = _IMManager.instance.getConversation(P2P_ALICE_BOB);
                return chat != null && chat.getMessagesBefore(null, 50).size() == 30 && chat.getUnreadCount() == 12;
            }
        }));

        // as on a device, the chat's first page comes from the database after the list is laid out
        final CountDownLatch laidOut = new CountDownLatch(1);
        final ExecutorService io = Executors.newCachedThreadPool();
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.from(new Executor() {
                    @Override
                    public void execute(final Runnable task) {
                        io.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    laidOut.await(2, TimeUnit.SECONDS);
                                } catch (InterruptedException e) {
                                    return;
                                }
                                task.run();
                            }
                        });
                    }
                });
            }
        });
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ActivityUtil.getChatIntent(
                RuntimeEnvironment.getApplication(), BOB, null, null, ChatFragment_P2P.class)).setup().get();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        final TextView tip = (TextView) chat.findViewById(R.id.tvChatTip);
        laidOut.countDown();
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return tip.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("12 unread", tip.getText().toString());
        assertEquals(21, list.getAdapter().getItemCount());

        // the tip goes to the first unread note, marked "New messages below"
        tip.performClick();
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return shows(list, "Note 19") && shows(list, "New messages below");
            }
        }));
        assertEquals(View.GONE, tip.getVisibility());

        // at the top the older page comes, back to the first note; no earlier page is left
        assertFalse(shows(list, "2 months ago"));
        list.smoothScrollToPosition(0);
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                if (list.getAdapter().getItemCount() == 31 && !shows(list, "Note 1")) {
                    list.scrollToPosition(0);
                }
                return shows(list, "Note 1") && shows(list, "No earlier messages");
            }
        }));
        // the older page's divider: above the newest note of two months ago
        list.scrollToPosition(10);
        assertTrue(idleUntil(2000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return shows(list, "Note 10") && shows(list, "2 months ago");
            }
        }));
    }

    private static Bundle batch(int code, List<SDPArriveMessage> messages) {
        Bundle bundle = new Bundle();
        bundle.putInt("CODE", code);
        bundle.putParcelableArrayList("MSGES", new ArrayList<>(messages));
        return bundle;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
