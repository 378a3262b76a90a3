/*
 * Loader callbacks that reuse DbBasicListLoader.TableLoader for the query and the table watching,
 * and hand the listener only the first row, or null.
 */
package com.nd.hy.android.elearning.compulsory.view.utils;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/**
 * 本地库单条 Loader：按条件读出 T 的第一行（没有时为 null），表有变化时重读，结果交给 listener
 */
public class DbBasicDataLoader<T> implements LoaderManager.LoaderCallbacks<List<T>> {

    private final Class<T> mClass;
    private final IUpdateListener<T> mListener;
    private final ProviderCriteria mCriteria;

    public DbBasicDataLoader(Class<T> clazz, IUpdateListener<T> listener, ProviderCriteria criteria) {
        mClass = clazz;
        mListener = listener;
        mCriteria = criteria;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        // The loader reloads whenever DataLayer.notifyChange fires for mClass, so onLoadFinished
        // runs again with fresh rows.
        return new DbBasicListLoader.TableLoader<>(FlowManager.getContext(), mClass, mCriteria);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        // Rows arrive ordered by rowid, so this is the earliest-inserted match; an empty result
        // reaches the listener as null.
        mListener.onUpdate(data.isEmpty() ? null : data.get(0));
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }
}
