/*
 * Base activity that gives subclasses a toolbar helper with an up arrow, and makes up navigation
 * finish the current activity.
 */
package com.nd.android.weiboui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 微博页面基类
 */
public class WeiboBaseActivity extends AppCompatActivity {

    protected void setToolbar(int titleRes) {
        // Call this only after setContentView with a layout that has the toolbar id, since the
        // next lines use the action bar it installs.
        setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(com.nd.android.weiboui.R.id.toolbar));
        getSupportActionBar().setTitle(titleRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
