package com.nd.module_im.chatfilelist;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * What the chat file list tests share: alice's chat with bob loaded, files in the download folder, the list's rows.
 */
final class ChatFileTestUtil {

    private static final long BOB = 10002;

    private ChatFileTestUtil() {
    }

    /** Alice signed in, her chat with Bob loaded (its server conversation id fetched), as when she opens it. */
    static void signInWithChatToBob() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
        Conversation chat = MessageEntity.PERSON.getConversation(String.valueOf(BOB));
        assertTrue(ImSdkTestUtil.idleUntil(3000, () -> ((ObservableConversation) chat).getTitle() != null));
    }

    static File downloadsDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir;
    }

    static File downloadsFile(String name, byte[] bytes) throws Exception {
        File file = new File(downloadsDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }
}
