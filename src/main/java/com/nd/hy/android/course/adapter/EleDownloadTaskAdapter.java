/*
 * RecyclerView adapter over a caller-owned list of download tasks, with a select mode keyed by
 * task id. Each row reads live state from MemDownloadStatusProvider when it is bound, not from the
 * task itself, so redrawing a row is how progress changes appear. select and unselect redraw only
 * the affected row through updateDownloadViewHolder, while mode changes and selectAll or
 * unselectAll redraw every row.
 */
package com.nd.hy.android.course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hy.android.course.R;
import com.nd.sdp.ele.android.download.core.data.model.DownloadStatus;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.sdp.ele.android.download.ui.utils.StoreUtil;
import com.nd.sdp.ele.android.download.ui.views.status.MemDownloadStatus;
import com.nd.sdp.ele.android.download.ui.views.status.MemDownloadStatusProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载任务列表：标题、状态、进度与大小；编辑模式下可勾选
 */
public class EleDownloadTaskAdapter extends RecyclerView.Adapter<EleDownloadTaskAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The list is held by reference, so changes the caller makes show up after a notify call.
     */
    private final List<DownloadTask> mTasks;
    /**
     * Selection is stored by task id, not by position, so it still matches the right tasks if the
     * list order changes; the set ignores duplicates.
     */
    private final Set<Long> mSelectTaskId = new HashSet<>();
    private boolean mSelectMode;

    public EleDownloadTaskAdapter(Context context, List<DownloadTask> tasks) {
        mContext = context;
        mTasks = tasks;
    }

    public boolean isSelectMode() {
        return mSelectMode;
    }

    /**
     * 退出编辑模式时清空勾选
     */
    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        // Only leaving select mode clears the selection; entering it keeps any earlier selection.
        if (!selectMode) {
            mSelectTaskId.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isChecked(long taskId) {
        return mSelectTaskId.contains(taskId);
    }

    public void select(long taskId) {
        mSelectTaskId.add(taskId);
        updateDownloadViewHolder(taskId);
    }

    public void unselect(long taskId) {
        mSelectTaskId.remove(taskId);
        updateDownloadViewHolder(taskId);
    }

    public void selectAll() {
        for (DownloadTask task : mTasks) {
            mSelectTaskId.add(task.getTaskId());
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        mSelectTaskId.clear();
        notifyDataSetChanged();
    }

    public Set<Long> getSelectTaskId() {
        // Returns a copy, so callers cannot change the adapter's selection through it.
        return new HashSet<>(mSelectTaskId);
    }

    public Integer getSelectedCount() {
        return mSelectTaskId.size();
    }

    /**
     * 只重绘该任务所在的一行
     */
    public void updateDownloadViewHolder(long taskId) {
        // Linear scan for the row holding the id; an id not in the list redraws nothing.
        for (int i = 0; i < mTasks.size(); i++) {
            if (mTasks.get(i).getTaskId() == taskId) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.course_item_download_task, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populate(mTasks.get(position));
    }

    @Override
    public int getItemCount() {
        return mTasks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox mCbSelect;
        private final TextView mTvTitle;
        private final TextView mTvStatus;
        private final ProgressBar mPbProgress;
        private final TextView mTvSize;

        ViewHolder(View itemView) {
            super(itemView);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_download_select);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_download_title);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_download_status);
            mPbProgress = (ProgressBar) itemView.findViewById(R.id.pb_download_progress);
            mTvSize = (TextView) itemView.findViewById(R.id.tv_download_size);
        }

        void populate(DownloadTask task) {
            MemDownloadStatus status = MemDownloadStatusProvider.INSTANCE.getDownloadStatus(task.getTaskId());
            // The check state is set even when the box is hidden, so it is correct when select
            // mode turns on.
            mCbSelect.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            mCbSelect.setChecked(isChecked(task.getTaskId()));
            mTvTitle.setText(task.getTitle());
            mTvStatus.setText(getStatusText(status));
            mPbProgress.setProgress(status.getProgress());
            long size = status.getFileSize();
            // Downloaded bytes are estimated from the percentage, multiplying before dividing: a
            // 200 MB file at 25 shows 50 MB / 200 MB. A size of 0 or less shows no text.
            mTvSize.setText(size > 0 ? StoreUtil.formatSize(size * status.getProgress() / 100) + " / " + StoreUtil.formatSize(size) : "");
        }

        private String getStatusText(MemDownloadStatus memStatus) {
            DownloadStatus status = memStatus.getStatus();
            // Checks run in order and the first match wins; a status matching none of them shows
            // the waiting text.
            if (status.isCompleted()) {
                return mContext.getString(R.string.course_download_status_completed);
            } else if (status.isDownloading()) {
                return mContext.getString(R.string.course_download_status_downloading, memStatus.getProgress());
            } else if (status.isPause()) {
                return mContext.getString(R.string.course_download_status_paused);
            } else if (status.isError()) {
                // A null error message is shown as an empty string.
                return mContext.getString(R.string.course_download_status_error,
                        memStatus.getError() == null ? "" : memStatus.getError());
            } else if (status.isPreparing()) {
                return mContext.getString(R.string.course_download_status_preparing);
            }
            return mContext.getString(R.string.course_download_status_waiting);
        }
    }
}
