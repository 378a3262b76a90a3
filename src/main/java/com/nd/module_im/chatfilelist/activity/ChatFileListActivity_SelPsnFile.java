/*
 * Opens the chat file list in pick mode over the files of one person's chat, handing this class,
 * 1, the user id and the request code to startForPick.
 */
package com.nd.module_im.chatfilelist.activity;

import android.app.Activity;

/**
 * 从与一个人的聊天文件里选一个文件
 */
public class ChatFileListActivity_SelPsnFile extends ChatFileListActivity {

    public static void startSelPersonChatFileListActivity(Activity activity, long uid, int requestCode) {
        startForPick(activity, ChatFileListActivity_SelPsnFile.class, 1, uid, requestCode);
    }
}
