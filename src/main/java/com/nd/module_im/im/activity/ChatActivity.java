/*
 * Hosts one ChatFragment whose class name comes from the launching Intent, with the Intent extras
 * as its arguments, and routes touches, back presses, closing and activity results to it. Each
 * close this class makes (back, onChatError, onTransmitMsg) goes through finish, which gives the
 * fragment its onFinish call first.
 */
package com.nd.module_im.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.fragment.ChatFragment;

/**
 * 聊天界面的宿主：按启动参数显示单聊或群聊的 ChatFragment，把触摸、返回和"+"功能的结果交给它
 */
public class ChatActivity extends AppCompatActivity implements ChatFragment.ChatUIInterface {

    private ChatFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.chat_container);
        setContentView(container);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first and only created and added when absent; otherwise two fragments would stack in
        // the container.
        mFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_container);
        if (mFragment == null) {
            String fragmentClass = getIntent().getStringExtra(ActivityUtil.EXTRA_CHAT_FRAGMENT);
            mFragment = (ChatFragment) Fragment.instantiate(this, fragmentClass, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, mFragment).commit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment gets the event first while it is attached and has a view; only when it does
        // not consume the event does normal dispatch run.
        return mFragment.isAdded() && mFragment.getView() != null && mFragment.dispatchTouchEvent(ev)
                || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (mFragment.onBackPressed()) {
            return;
        }
        // 返回即关闭聊天：经由 finish()，字号改过时由聊天 Fragment 重新打开应用
        finish();
    }

    @Override
    public void finish() {
        // onFinish is skipped while the fragment has no view, e.g. before its view has been
        // created.
        if (mFragment.getView() != null) {
            mFragment.onFinish();
        }
        super.finish();
    }

    /**
     * "+"功能的选择页由本界面启动，结果交给聊天 Fragment（它自己启动的由 FragmentActivity 交付）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started by a fragment carry its index in the upper 16 bits and are delivered by
        // FragmentActivity through super; only codes with those bits clear are forwarded here.
        // E.g. 5 is forwarded, 0x10005 is not.
        if ((requestCode & 0xffff0000) == 0) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onChatError() {
        finish();
    }

    @Override
    public void onTransmitMsg(Bundle paramsMap, Class<? extends ChatFragment> typeClass) {
        // Opens a fresh ChatActivity with the new fragment type and parameters, then closes this
        // one.
        startActivity(new Intent(this, ChatActivity.class).putExtras(paramsMap)
                .putExtra(ActivityUtil.EXTRA_CHAT_FRAGMENT, typeClass.getName()));
        finish();
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean isBirthdayUser() {
        return false;
    }

    @Override
    public boolean needBirthdayTheme() {
        return false;
    }

    @Override
    public boolean isSupportZoom() {
        return true;
    }
}
