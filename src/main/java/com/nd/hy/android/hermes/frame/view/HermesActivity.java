/*
 * Applies the same create order as the AppCompat base to a plain FragmentActivity: @Restore fields
 * of subclasses are filled from Intent extras, then onBaseCreate runs, then afterCreate; null
 * extras skip the restore step.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity 基类：先按 @Restore 从 Intent 取参数，再 onBaseCreate，最后 afterCreate
 */
public abstract class HermesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Restorer.restore(this, HermesActivity.class, getIntent().getExtras());
        onBaseCreate(savedInstanceState);
        afterCreate(savedInstanceState);
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    protected abstract void afterCreate(Bundle savedInstanceState);
}
