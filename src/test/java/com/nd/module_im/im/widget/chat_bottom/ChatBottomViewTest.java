/*
 * Builds a ChatBottomView on its own inside a blank FragmentActivity and binds it to alice's
 * conversation with bob. Once the conversation has its title, the test checks the empty-send toast
 * and opens the "+" menu. It then reads the request codes of the photo and handwriting pickers
 * from the activity shadow and follows the dynamic course entry to its page. Last, it sends a text
 * and waits for the SDK to mark it sent. The label helper renders one grid cell to read its text.
 */
package com.nd.module_im.im.widget.chat_bottom;

import static com.nd.module_im.im.ChatTestUtil.findGrid;
import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static nd.sdp.android.im.ImSdkTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.hy.android.course.activity.CourseListActivity;
import com.nd.module_im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import nd.com.handwrite.ChatActivityWriting;
import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * The chat's input bar on alice's chat with bob: the "+" menu pager starts the pickers with the
 * request codes the chat reads, the config's dynamic entry opens its page, and a text goes out through
 * the local IM server (an empty one not).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBottomViewTest {

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    @Test
    public void menuAndText() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final Conversation chat = MessageEntity.PERSON.getConversation(BOB);
        // The bar is bound only after the conversation's title has loaded, polling for up to 5000
        // ms.
        assertTrue(idleUntil(5000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return ((ObservableConversation) chat).getTitle() != null;
            }
        }));
        // A null AttributeSet is passed because the view is built in code, not inflated from a
        // layout.
        ChatBottomView bar = new ChatBottomView(activity, null);
        activity.setContentView(bar);
        bar.setConversation(chat);

        // The input is still empty, so the tap only shows the toast and sends nothing.
        bar.findViewById(R.id.chat_send).performClick();
        assertEquals("Type a message first", ShadowToast.getTextOfLatestToast());

        bar.findViewById(R.id.chat_more).performClick();
        assertTrue(bar.isMenuVisible());
        // The menu pager gets 200 ms to lay out its grid before findGrid.
        ImSdkTestUtil.idle(200);
        GridView grid = findGrid(bar);
        assertEquals("Photos", label(grid, 1));
        assertEquals("Handwriting", label(grid, 5));
        assertEquals("Assignment", label(grid, 6));
        ShadowActivity shadow = shadowOf(activity);
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // 19 is the code the chat reads for the photo picker, and 4098 for handwriting.
        assertEquals(19, picker.requestCode);
        grid.performItemClick(null, 5, 5);
        ShadowActivity.IntentForResult writing = shadow.getNextStartedActivityForResult();
        assertEquals(ChatActivityWriting.class.getName(), writing.intent.getComponent().getClassName());
        assertEquals(4098, writing.requestCode);

        // the config's dynamic entry opens its page with this chat's users filled in
        assertEquals("Courses", label(grid, 7));
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and only starts made after it are read below.
        while (shadow.getNextStartedActivity() != null) {
            // the pickers' intents, already checked
        }
        grid.performItemClick(null, 7, 7);
        final ShadowActivity shadowActivity = shadow;
        final Intent[] opened = new Intent[1];
        // The dynamic entry opens its page asynchronously, so the test polls for up to 3000 ms;
        // the one-slot array carries the intent out of the anonymous class.
        assertTrue(idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                opened[0] = shadowActivity.getNextStartedActivity();
                return opened[0] != null;
            }
        }));
        assertEquals(CourseListActivity.class.getName(), opened[0].getComponent().getClassName());

        ((EditText) bar.findViewById(R.id.chat_input)).setText("Hello bob");
        bar.findViewById(R.id.chat_send).performClick();
        // The draft is cleared at once on send, before the server confirms anything.
        assertEquals("", bar.getDraft());
        // Both the text and SEND_SUCCESS are required, so a message that is only queued does not
        // count.
        assertTrue(idleUntil(8000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                ISDPMessage last = chat.getLastMessage();
                return last != null && last.getRawMessage().contains("Hello bob")
                        && last.getStatus() == MessageStatus.SEND_SUCCESS;
            }
        }));
    }

    /**
     * Builds the cell at the given position with a null convertView and reads its text; it throws
     * ClassCastException if the cell is not a TextView.
     */
    private static String label(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }
}
