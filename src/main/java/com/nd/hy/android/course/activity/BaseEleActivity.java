/*
 * Base activity that sets the content view from a subclass layout id, keeps the window's content
 * root for snackbars, then runs an onPreInject hook before ButterKnife binds the views. Bindings
 * are reset before the activity is destroyed.
 */
package com.nd.hy.android.course.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;

public abstract class BaseEleActivity extends AbsRxCompatActivity {

    protected View mRootView;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The layout must be set before the content root is looked up and before injection,
        // because the views to bind only exist afterwards.
        createView();
        mRootView = findViewById(android.R.id.content);
        onPreInject();
        ButterKnife.inject(this);
    }

    protected void onPreInject() {

    }

    protected void createView() {
        // A layout id of 0 skips setContentView, so a subclass can build its view some other way
        // by overriding createView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    protected abstract int getLayoutId();


    @Override
    protected <T> T findViewCall(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    public void showSnackBar(Throwable e) {


    }

    public void showSnackBar(CharSequence promptMessage) {
        // Depends on mRootView, so it works only after onBaseCreate has run.
        Snackbar.make(mRootView, promptMessage, Snackbar.LENGTH_SHORT).show();
    }


    public Snackbar makeSnarkBar(CharSequence promptMessage, int duration) {
        return Snackbar.make(mRootView, promptMessage, duration);
    }

}
