package com.nd.module_im.im.messageDisplay;

import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.app.StubServers;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.bean.RecentConversation_P2P;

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
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Action1;

/**
 * Preview texts of bob's message to alice: the recent list shows the text, a notification names
 * the sender; once bob recalls it, the recent list says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSupplierTest {

    private final List<CharSequence> mTexts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void previewForRecentListAndNotification_andAfterARecall() throws Exception {
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB, "Content-Type:text/plain\r\n\r\nLunch\nat noon?");
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                Conversation chat = _IMManager.instance.getConversation(P2P_ALICE_BOB);
                return chat != null && chat.getLastMessage() != null;
            }
        }));
        final RecentConversation row = new RecentConversation_P2P();
        row.initFromConversation(_IMManager.instance.getConversation(P2P_ALICE_BOB));
        // the recent list: the text on one line
        assertEquals("Lunch at noon?", next(new Runnable() {
            @Override
            public void run() {
                row.getLastMsgObservable(RuntimeEnvironment.getApplication(), 20).subscribe(collect());
            }
        }));
        // a notification: the sender's name before the text
        final ISDPMessage message = _IMManager.instance.getConversation(P2P_ALICE_BOB).getLastMessage();
        String notification = next(new Runnable() {
            @Override
            public void run() {
                ContentSupplierFactory.INSTANCE.getContentSupplier(message)
                        .getContentForNotificationObservable(RuntimeEnvironment.getApplication(), message).subscribe(collect());
            }
        });
        assertTrue(notification, notification.startsWith("Bob") && notification.endsWith("Lunch\nat noon?"));

        assertTrue(StubServers.getImSocketServer().recallAs(10002, P2P_ALICE_BOB));
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() throws Exception {
                mTexts.clear();
                row.getLastMsgObservable(RuntimeEnvironment.getApplication(), 20).subscribe(collect());
                ImSdkTestUtil.idle(100);
                return !mTexts.isEmpty() && "Bob recalled a message".contentEquals(mTexts.get(mTexts.size() - 1));
            }
        }));
    }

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
