/*
 * Starts the IM notification manager after sign-in. The stub then sends a language-tagged message
 * as sender 10002, and the test waits until the P2P conversation holds a last message. It builds a
 * RecentConversation_P2P row from that conversation. The row's last-message observable is
 * collected into mTexts to check the preview text, and the posted notification is polled for its
 * EXTRA_TEXT. After the stub recalls the message, the observable is polled again until its last
 * emission is the recall notice.
 */
package com.nd.module_im.im.messageDisplay;

import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.nd.app.AppLauncher;
import com.nd.app.StubServers;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.bean.RecentConversation_P2P;
import com.nd.module_im.notification.IMNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

import rx.functions.Action1;

/**
 * Preview texts of bob's message to alice (in two languages): the recent list shows the text, the
 * notification posted for it names the sender; once bob recalls it, the recent list says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSupplierTest {

    /**
     * Every text emitted to a collect() subscriber is appended here; each round clears it first so
     * that only that round's emissions count.
     */
    private final List<CharSequence> mTexts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
        IMNotificationManager.INSTANCE.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Teardown stops the notification manager before the SDK, the reverse of setup.
        IMNotificationManager.INSTANCE.stop();
        ImSdkTestUtil.stop();
    }

    @Test
    public void previewForRecentListAndNotification_andAfterARecall() throws Exception {
        // The expected preview, "Lunch at noon?", shows ${meal} resolved from the key table in the
        // first listed language and the newline turned into a space.
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB, AppLauncher.imContent("lang:en,zh {\"meal\":\"Lunch\"} ${meal}\nat noon?"));
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                Conversation chat = _IMManager.instance.getConversation(P2P_ALICE_BOB);
                // The row is built only once the conversation exists with a last message, since
                // initFromConversation reads from it.
                return chat != null && chat.getLastMessage() != null;
            }
        }));
        final RecentConversation row = new RecentConversation_P2P();
        row.initFromConversation(_IMManager.instance.getConversation(P2P_ALICE_BOB));
        // the recent list: the text on one line, in the first of its languages
        assertEquals("Lunch at noon?", next(new Runnable() {
            @Override
            public void run() {
                row.getLastMsgObservable(RuntimeEnvironment.getApplication(), 20).subscribe(collect());
            }
        }));
        // a notification, posted as the message came: the sender's name before the text
        String notification = postedText("Lunch at noon?");
        // The notification text is passed as the failure message so a wrong prefix shows the whole
        // text.
        assertTrue(notification, notification.startsWith("Bob"));

        assertTrue(StubServers.getImSocketServer().recallAs(10002, P2P_ALICE_BOB));
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() throws Exception {
                // Each poll clears the list and subscribes afresh, then idles briefly to let
                // emissions arrive; only the latest emission decides, since earlier ones can still
                // carry the text from before the recall.
                mTexts.clear();
                row.getLastMsgObservable(RuntimeEnvironment.getApplication(), 20).subscribe(collect());
                ImSdkTestUtil.idle(100);
                return !mTexts.isEmpty() && "Bob recalled a message".contentEquals(mTexts.get(mTexts.size() - 1));
            }
        }));
    }

    /** The text of the conversation's notification, once it ends so. */
    private static String postedText(final String end) throws Exception {
        // Polls until exactly one notification is posted and its EXTRA_TEXT ends with end; while
        // the count is anything but one, text[0] stays null and the wait goes on.
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final String[] text = new String[1];
        assertTrue(text[0], idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                text[0] = shadowOf(manager).size() == 1 ? shadowOf(manager).getAllNotifications().get(0).extras
                        .getCharSequence(Notification.EXTRA_TEXT).toString() : null;
                return text[0] != null && text[0].endsWith(end);
            }
        }));
        return text[0];
    }

    /**
     * Each call returns a new subscriber, but all of them append to the same mTexts list.
     */
    private Action1<CharSequence> collect() {
        return new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                mTexts.add(text);
            }
        };
    }

    /** The last text the call emits. */
    private String next(Runnable call) throws Exception {
        // Clears earlier texts, runs the call, and waits for its first emission. The extra 300 ms
        // idle lets later emissions arrive, so the returned text is the last one, not the first.
        mTexts.clear();
        call.run();
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return !mTexts.isEmpty();
            }
        }));
        ImSdkTestUtil.idle(300);
        return mTexts.get(mTexts.size() - 1).toString();
    }
}
