/*
 * Builds the chat settings screen in code: a title, the no-disturb switch bound to the
 * conversation from the Intent, and a button that opens that conversation's file list.
 */
package com.nd.module_im.im.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity;
import com.nd.module_im.im.widget.friendDetail.SwitchCompatNoDisturb;

/**
 * 聊天设置（聊天界面右上角）：对方或群的名字，消息免打扰开关，聊天文件
 */
public class ChatDetailActivity extends AppCompatActivity {

    private SwitchCompatNoDisturb mNoDisturb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(this);
        String title = getIntent().getStringExtra("name");
        // Falls back to the contactId extra when no name extra was passed.
        name.setText(title != null ? title : getIntent().getStringExtra("contactId"));
        name.setTextSize(18);
        mNoDisturb = new SwitchCompatNoDisturb(this);
        mNoDisturb.setId(R.id.chat_detail_no_disturb);
        mNoDisturb.setText(R.string.im_chat_friend_detail_set_no_disturb);
        // The switch is bound to the conversation here and released in onDestroy via
        // removeObserver; keep the two calls paired.
        mNoDisturb.setConversation(getIntent().getStringExtra("conversationId"));
        root.addView(name);
        root.addView(mNoDisturb);
        Button files = new Button(this);
        files.setId(R.id.chat_detail_files);
        files.setText(R.string.im_chat_file_list);
        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the conversationId extra again at click time rather than keeping it in a
                // field.
                ChatFileListActivity.startByConversationId(v.getContext(), getIntent().getStringExtra("conversationId"));
            }
        });
        root.addView(files);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        mNoDisturb.removeObserver();
        super.onDestroy();
    }
}
