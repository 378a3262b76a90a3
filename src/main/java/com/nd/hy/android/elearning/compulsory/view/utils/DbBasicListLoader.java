package com.nd.hy.android.elearning.compulsory.view.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.nd.hy.android.elearning.compulsory.data.DataLayer;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地库列表 Loader：按条件读出 T 的全部行（按写入顺序），表有变化时重读，结果交给 listener
 */
public class DbBasicListLoader<T> implements LoaderManager.LoaderCallbacks<List<T>> {

    private final Class<T> mClass;
    private final IUpdateListener<List<T>> mListener;
    private final ProviderCriteria mCriteria;

    public DbBasicListLoader(Class<T> clazz, IUpdateListener<List<T>> listener, ProviderCriteria criteria) {
        mClass = clazz;
        mListener = listener;
        mCriteria = criteria;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return new TableLoader<>(FlowManager.getContext(), mClass, mCriteria);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        mListener.onUpdate(data);
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    /**
     * Package-visible and static so DbBasicDataLoader can create it too; its state is driven by
     * the loader lifecycle calls below.
     */
    static class TableLoader<T> extends AsyncTaskLoader<List<T>> {

        private final Class<T> mClass;
        private final ProviderCriteria mCriteria;
        /**
         * On a change this observer forces a load if the loader is started; otherwise it only
         * flags the change for takeContentChanged.
         */
        private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
        /**
         * Last result, handed out again when loading restarts and cleared on reset.
         */
        private List<T> mData;
        private boolean mObserving;

        TableLoader(Context context, Class<T> clazz, ProviderCriteria criteria) {
            super(context);
            mClass = clazz;
            mCriteria = criteria;
        }

        @Override
        public List<T> loadInBackground() {
            ModelAdapter<T> adapter = FlowManager.getModelAdapter(mClass);
            // Each where parameter becomes a string selection argument, in order, matching the
            // placeholders in the where clause.
            Object[] params = mCriteria.getWhereParams();
            String[] args = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = ModelAdapter.toArg(params[i]);
            }
            List<T> rows = new ArrayList<>();
            // Null columns select every column, and ordering by rowid returns rows in insertion
            // order.
            Cursor cursor = FlowManager.getWritableDatabaseForTable(mClass).query(
                    "`" + adapter.getTableName() + "`", null, mCriteria.getWhereClause(), args,
                    null, null, "rowid");
            // The finally block closes the cursor even when loading a row throws.
            try {
                while (cursor.moveToNext()) {
                    rows.add(adapter.loadFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
            return rows;
        }

        @Override
        public void deliverResult(List<T> data) {
            // Cached even while stopped, so the next onStartLoading can deliver it without a
            // query.
            mData = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        protected void onStartLoading() {
            // Registered once and then guarded by mObserving until reset, so repeated starts do
            // not stack observers.
            if (!mObserving) {
                getContext().getContentResolver().registerContentObserver(
                        DataLayer.getNotificationUri(mClass), false, mObserver);
                mObserving = true;
            }
            if (mData != null) {
                deliverResult(mData);
            }
            // Reloads when a change arrived while stopped or nothing is cached yet; otherwise the
            // cached list alone is delivered.
            if (takeContentChanged() || mData == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels a running load but keeps the observer and the cache, so changes
            // made while stopped are flagged and reloaded at the next start.
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Reset cancels, unregisters and drops the cache, so a restarted loader begins fresh.
            onStopLoading();
            if (mObserving) {
                getContext().getContentResolver().unregisterContentObserver(mObserver);
                mObserving = false;
            }
            mData = null;
        }
    }
}
