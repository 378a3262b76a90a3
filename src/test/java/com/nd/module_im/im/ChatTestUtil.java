package com.nd.module_im.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.fragment.ChatFragment_P2P;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import nd.sdp.android.im.ImSdkTestUtil;

/**
 * What the chat screen tests share: the chat with bob opened as his row in the recent list opens it,
 * the views that show a text, the bottom menu's grid.
 */
public final class ChatTestUtil {

    private ChatTestUtil() {
    }

    public static ChatActivity openChatWithBob() {
        Intent intent = ActivityUtil.getChatIntent(RuntimeEnvironment.getApplication(), ImSdkTestUtil.BOB, null, null,
                ChatFragment_P2P.class);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The text view in view (or view itself) that shows the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The row of the list that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }
}
