/*
 * Stops an action mode from starting, so selecting text shows no copy or paste menu.
 */
package com.nd.hy.android.problem.patterns.view.quiz.input;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 禁止在作答框中弹出复制/粘贴菜单
 */
public class NoSelectionActionMode implements ActionMode.Callback {

    /**
     * Returning false here cancels the action mode. The other callbacks are therefore never
     * reached and only satisfy the interface.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
