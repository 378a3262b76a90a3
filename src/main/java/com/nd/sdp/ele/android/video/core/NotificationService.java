/*
 * Holds the registered plugins and posts each gesture event to the main thread once per plugin.
 * Each plugin gets its own copy of the event, which is recycled after the plugin has handled it.
 */
package com.nd.sdp.ele.android.video.core;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.nd.sdp.ele.android.video.VideoPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把播放器事件按插件逐个投递到主线程
 */
public class NotificationService {

    /**
     * Copy-on-write list, so adding or removing a plugin during dispatch does not break the loop
     * in onGestureStart.
     */
    private final List<VideoPlugin> mPlugins = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void addPlugin(VideoPlugin plugin) {
        if (plugin != null && !mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
    }

    public void removePlugin(VideoPlugin plugin) {
        mPlugins.remove(plugin);
    }

    public void onGestureStart(MotionEvent event) {
        for (VideoPlugin plugin : mPlugins) {
            // 事件对象会被系统回收，每个插件拿到自己的副本
            mHandler.post(GestureStartTask.create(plugin, MotionEvent.obtain(event)));
        }
    }

    /**
     * Recycles the event right after onGestureStart returns, so a plugin must not keep it.
     */
    static void deliverGestureStart(VideoPlugin plugin, MotionEvent event) {
        plugin.onGestureStart(event);
        event.recycle();
    }
}
