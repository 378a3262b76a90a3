/*
 * Registers a caller-made row for media messages with MessageViewFactory and has the stub IM
 * socket server deliver a media message and a text message into the alice–bob chat. It then opens
 * the chat and waits until the media message shows as MediaRow while the text keeps the built-in
 * ChatItemView_Text, even though the same creator was also registered for text. The creator
 * records every isFromSelf flag it gets. After that, GetPrivilegeDao reads alice's authorities,
 * and once alice is logged out the same call must fail with status 401.
 */
package com.nd.module_im.im.widget.chat_listitem;

import static com.nd.module_im.im.ChatTestUtil.row;
import static com.nd.module_im.im.ChatTestUtil.shows;
import static nd.sdp.android.im.ImSdkTestUtil.P2P_ALICE_BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.module_im.R;
import com.nd.module_im.im.ChatTestUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.bean.Privilege;
import com.nd.module_im.im.dao.GetPrivilegeDao;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * A row type registered by a caller: bob's media message shows in alice's chat as that row (made as
 * a received one); a second creator for text is ignored. The privileges of the signed-in user come
 * from the IM service, and none without a user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCustomRowTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void customRowAndPrivileges() throws Exception {
        final List<Boolean> made = new ArrayList<>();
        IMessageViewCreator media = new IMessageViewCreator() {
            @Override
            public View createView(Context context, boolean isFromSelf) {
                made.add(isFromSelf);
                return new MediaRow(context);
            }
        };
        // Both registrations happen before the messages arrive and the chat opens, so rows are
        // created after the factory knows the creator.
        MessageViewFactory.instance.registerMessageViewCreator(ContentType.MEDIA.getValue(), media);
        MessageViewFactory.instance.registerMessageViewCreator(ContentType.TEXT.getValue(), media);
        // Each raw message is a Content-Type header, a blank line, and then the body; it is sent
        // as uid 10002 into the alice–bob chat.
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB,
                "Content-Type:media/xml\r\n\r\n<media title=\"Lesson 3\"/>");
        StubServers.getImSocketServer().sendAs(10002, P2P_ALICE_BOB, "Content-Type:text/plain\r\n\r\nWatch it");

        ChatActivity chat = ChatTestUtil.openChatWithBob();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                // The expected text is "Media: " plus the raw body, the same text that
                // MediaRow.setData builds.
                return row(list, "Media: <media title=\"Lesson 3\"/>") instanceof MediaRow
                        && row(list, "Watch it") instanceof ChatItemView_Text;
            }
        }));
        // A non-empty list proves the creator ran, and the absence of true proves each row it made
        // was asked for as a received one.
        assertTrue(!made.isEmpty() && !made.contains(true));

        Privilege alice = new GetPrivilegeDao().get();
        // The stub returns exactly these two authorities, in this order.
        assertEquals(Arrays.asList("im.group.create", "im.file.send"), alice.getAuthorities());
        // After logout no user is signed in, so the next read must throw a DaoException.
        UCManager.getInstance().logout();
        try {
            new GetPrivilegeDao().get();
            fail("privileges without a user");
        } catch (DaoException e) {
            assertEquals(401, e.getStatus().getCode());
        }
    }

    /** A caller's row for media messages. */
    private static class MediaRow extends TextView implements IChatListItem {
        /**
         * Set by setData and returned by getData, so the list can ask the row which message it
         * shows.
         */
        private ISDPMessage mMessage;

        MediaRow(Context context) {
            super(context);
        }

        @Override
        public void setData(ISDPMessage message) {
            mMessage = message;
            // The text shown is the one the wait above searches for.
            setText("Media: " + message.getRawMessage());
        }

        @Override
        public ISDPMessage getData() {
            return mMessage;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setLongClickListener(OnLongClickListener listener) {
            // Long presses go to the plain View listener.
            setOnLongClickListener(listener);
        }

        /**
         * The row has no head to press, so nothing is kept.
         */
        @Override
        public void setChatItemHeadLongClick(IChatItemHeadLongClick headLongClick) {
        }

        @Override
        public void destroy() {
        }
    }
}
