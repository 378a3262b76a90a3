/*
 * Enum singleton holding one shared current-task reference, which clear drops.
 */
package com.nd.hy.android.elearning.compulsory.view.task.detail;

/**
 * 当前打开的任务；回到必修主页时清空
 */
public enum CurrentTaskProvider {
    INSTANCE;

    private Object mCurrentTask;

    public void clear() {
        mCurrentTask = null;
    }
}
