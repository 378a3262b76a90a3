/*
 * Opens the chat file list in pick mode over one group's files, handing this class, 2, the group
 * id and the request code to the shared startForPick launcher.
 */
package com.nd.module_im.chatfilelist.activity;

import android.app.Activity;

/**
 * 从群的文件里选一个文件
 */
public class ChatFileListActivity_SelGroupFile extends ChatFileListActivity {

    public static void startSelGroupChatFileListActivity(Activity activity, long gid, int requestCode) {
        startForPick(activity, ChatFileListActivity_SelGroupFile.class, 2, gid, requestCode);
    }
}
