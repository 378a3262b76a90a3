/*
 * Callback that receives each new value of type T when loaded data changes.
 */
package com.nd.hy.android.hermes.frame.loader;

/**
 * 数据加载更新回调
 */
public interface IUpdateListener<T> {

    void onUpdate(T data);
}
