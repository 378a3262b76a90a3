/*
 * Shows the download tasks stored under the user id from UCManagerUtil in a list, where a tap
 * pauses, resumes or opens a task, and an edit mode lets the user select several tasks and delete
 * them after a confirmation dialog. afterCreate binds the views, builds the header and fills the
 * shared data list through loadData, which the adapter reads directly. Between onResume and
 * onPause a DownloadEventReceiver feeds onDownloadEvent, which keeps MemDownloadStatusProvider's
 * cached status per task current and either redraws one row or reloads the list. mSelectCount
 * mirrors the adapter's selection and drives the delete label, the delete bar's enabled state and
 * the select-all label.
 */
package com.nd.hy.android.course.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.course.R;
import com.nd.hy.android.course.adapter.EleDownloadTaskAdapter;
import com.nd.hy.android.course.utils.CourseViewUtil;
import com.nd.hy.android.course.utils.UCManagerUtil;
import com.nd.hy.android.course.widget.dialog.CommonConfirmDlg;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.model.ResourceType;
import com.nd.hy.android.platform.course.core.model.resource.DocumentResource;
import com.nd.hy.android.platform.course.core.player.CoursePlayerLauncher;
import com.nd.hy.android.platform.course.core.player.reader.html5.WebViewActivity;
import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.download.core.data.loader.DownloadTaskDao;
import com.nd.sdp.ele.android.download.core.data.model.DownloadResource;
import com.nd.sdp.ele.android.download.core.data.model.DownloadStatus;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.sdp.ele.android.download.core.data.model.ResourceRepository;
import com.nd.sdp.ele.android.download.core.message.DownloadEventReceiver;
import com.nd.sdp.ele.android.download.core.message.OnDownloadEventCallback;
import com.nd.sdp.ele.android.download.core.service.EventDispatcher;
import com.nd.sdp.ele.android.download.ui.utils.AbsOnRecyclerItemClickListener;
import com.nd.sdp.ele.android.download.ui.utils.StoreUtil;
import com.nd.sdp.ele.android.download.ui.views.status.MemDownloadStatus;
import com.nd.sdp.ele.android.download.ui.views.status.MemDownloadStatusProvider;
import com.nd.sdp.ele.android.reader.core.model.Document;
import com.nd.sdp.ele.android.video.engine.model.ScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements OnDownloadEventCallback so the registered DownloadEventReceiver can deliver download
 * events to onDownloadEvent.
 */
public class CourseDownloadFragment extends BaseEleFragment implements OnDownloadEventCallback {
    /**
     * The same list instance is handed to the adapter, so loadData refills it in place instead of
     * replacing it; tap positions index straight into it.
     */
    protected List<DownloadTask> data = new ArrayList<DownloadTask>();

    protected EleDownloadTaskAdapter mDownloadTaskAdapter;

    protected SimpleHeader mHeaderView;
    /**
     * Holds the user id and is passed to DownloadTaskDao.getTasks, so only tasks stored under that
     * id are listed.
     */
    protected String taskFilter;
    protected SuperRecyclerView srvDownloadTask;
    protected TextView tvStorageStatus;

    private LinearLayout mLlSelectAll;
    private TextView mTvSelectAll;

    private TextView mTvDelete;
    protected LinearLayout mLlDelete;
    /**
     * Cached copy of the adapter's selected count, recomputed after every selection change and
     * compared with data.size() to decide between select-all and cancel-all.
     */
    protected int mSelectCount;

    /**
     * Bar holding the select-all and delete controls; changeSelectMode shows it only in select
     * mode, where it replaces the storage text.
     */
    private LinearLayout mllDelbar;
    /**
     * Non-null only while registered, from onResume until onPause.
     */
    private DownloadEventReceiver mDownloadEventReceiver;
    //播放器启动
    private CoursePlayerLauncher mCoursePlayerLauncher;

	@Override
    protected int getLayoutId() {
        return R.layout.course_fragment_download;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Must be set before initRecyclerView runs, because loadData there reads it to query the
        // tasks.
        taskFilter = UCManagerUtil.getUserId();

        tvStorageStatus = (TextView) findViewCall(R.id.tv_storage_status);
        srvDownloadTask = (SuperRecyclerView) findViewCall(R.id.srv_download_task);
        mllDelbar = (LinearLayout) findViewCall(R.id.ll_delete_bar);
        mLlSelectAll = (LinearLayout) findViewCall(R.id.ll_select_all);
        mTvSelectAll = (TextView) findViewCall(R.id.tv_select_all);
        mLlDelete = (LinearLayout) findViewCall(R.id.ll_delete);
        mTvDelete = (TextView) findViewCall(R.id.tv_delete);
        mHeaderView = (SimpleHeader) findViewCall(R.id.ele_simple_header);
        mCoursePlayerLauncher = new CoursePlayerLauncher(getActivity());
        // The header's click listeners use mDownloadTaskAdapter only when clicked, by which time
        // initRecyclerView has created it.
        initHeaderView();
        initRecyclerView();
        bindDeleteAction();

    }

    private void initHeaderView() {
        mHeaderView.setBackgroundResource(R.drawable.ele_include_toolbar_bg);
        mHeaderView.setPadding(0, 0, 20, 0);
        mHeaderView.getCenterView().setTextColor(getResources().getColor(R.color.course_include_toolbar_title_color));
        mHeaderView.bindLeftView(R.drawable.ele_icon_common_back_selector, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mHeaderView.setCenterText(R.string.course_download_manager);
        mHeaderView.getRightView().setTextColor(getResources().getColor(R.color.course_download_manager_right_button));
        // The right header button toggles select mode; changeSelectMode swaps its text between
        // edit and cancel.
        mHeaderView.bindRightView(0, getResources().getString(R.string.course_edit), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSelectMode(!mDownloadTaskAdapter.isSelectMode());
            }
        });

    }

    protected void initRecyclerView() {
        mDownloadTaskAdapter = new EleDownloadTaskAdapter(getActivity(), data);
        srvDownloadTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        srvDownloadTask.setAdapter(mDownloadTaskAdapter);

        srvDownloadTask.addOnItemTouchListener(new AbsOnRecyclerItemClickListener(getActivity()) {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Proceeds only when the position lies inside the list, e.g. with 3 tasks
                    // position 2 passes (3 >= 3) while position 3 is skipped.
                    if (null == data || data.size() >= position + 1) {

                        final DownloadTask downloadTask = data.get(position);
                        // 带删除功能
                        if (mDownloadTaskAdapter.isSelectMode()) {

                            // In select mode a tap toggles the task id in the adapter's selection,
                            // then the count and labels are recomputed.
                            if (mDownloadTaskAdapter.isChecked(downloadTask.getTaskId())) {
                                mDownloadTaskAdapter.unselect(downloadTask.getTaskId());
                            } else {
                                mDownloadTaskAdapter.select(downloadTask.getTaskId());

                            }
                            mSelectCount = getCheckedCount();
                            updateDeleteBtnText();
                        } else {
                            // 不带删除功能
                            DownloadStatus downloadStatus = MemDownloadStatusProvider.INSTANCE.getDownloadStatus(downloadTask.getTaskId()).getStatus();
                            //下载完成
                            if (downloadStatus.isCompleted()) {
                                // Outside select mode the cached status decides: completed tasks
                                // open, waiting, preparing or downloading ones pause, paused or
                                // failed ones restart, and any other status does nothing.
                                onResourceOpen(downloadTask);
                            }
                            //等待下载、准备中、下载中
                            else if (downloadStatus.isWaiting() || downloadStatus.isPreparing() || downloadStatus.isDownloading()) {
                                DownloadManager.getInstance().pause(downloadTask.getTaskId());

                            } else if (downloadStatus.isPause() || downloadStatus.isError()) {
                                DownloadManager.getInstance().start(downloadTask.getTaskId());
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling a tap is printed and swallowed, so one bad row
                    // does not end the fragment.
                    e.printStackTrace();
                }
            }

			// Left empty, so requests to stop intercepting touches are ignored by this listener.
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean b) {

			}
		});
        // Fills the list, then syncs the delete label and select-all text with the adapter and
        // shows the free storage size.
        loadData();
        mSelectCount = getCheckedCount();
        updateDeleteBtnText();
        refreshStorageStatus();
    }
    protected void bindDeleteAction() {
        mllDelbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click anywhere on the delete bar is forwarded to the delete button, so both
                // run the same empty-check and dialog.
                mLlDelete.performClick();
            }
        });
        mLlDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Set<Long> selectIds = mDownloadTaskAdapter
                        .getSelectTaskId();
                // With nothing selected a toast is shown and no dialog opens.
                if (selectIds.isEmpty()) {
                    Toast.makeText(getActivity(),
                            getString(R.string.ele_dl_delete_task_empty),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                showDownloadDeleteDlg(selectIds);
            }
        });

        mLlSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On an empty list nothing happens; when every task is already selected (e.g. 5 of
                // 5) all are cleared, otherwise all are selected.
                int allSize = data.size();
                if (allSize > 0) {

                    if (allSize == mSelectCount) {
                        mDownloadTaskAdapter.unselectAll();
                    } else {
                        mDownloadTaskAdapter.selectAll();
                    }

                    mSelectCount = getCheckedCount();
                    updateDeleteBtnText();
                }
            }
        });
    }

    private void showDownloadDeleteDlg(final Set<Long> selectIds) {
        // The dialog is built through an IDialogBuilder and shown under CommonConfirmDlg.TAG by
        // CourseViewUtil.safeShowDialogFragment.
        CourseViewUtil.safeShowDialogFragment(
                getActivity().getSupportFragmentManager(),
                new CourseViewUtil.IDialogBuilder() {
                    @Override
                    public DialogFragment build() {
                        return this.createDialog();
                    }

                    private CommonConfirmDlg createDialog() {
                        return getDownloaderDeleteConfirmDlg(selectIds);
                    }
                }, CommonConfirmDlg.TAG);
    }

    private CommonConfirmDlg getDownloaderDeleteConfirmDlg(final Set<Long> selectIds) {

        final CommonConfirmDlg downloaderDeleteConfirmDlg = new CommonConfirmDlg();
        downloaderDeleteConfirmDlg.setTitle(R.string.course_download_delet_title);
        // The message embeds the number of selected tasks, e.g. 3 for three checked rows.
        downloaderDeleteConfirmDlg.setContent(getString(
                R.string.course_download_delet_content,
                selectIds.size()));

        downloaderDeleteConfirmDlg.setOnBtnClickListener(new CommonConfirmDlg.OnBtnClickListener() {
            @Override
            public void OnSingleClickListener() {
            }

            @Override
            public void OnLeftClickListener() {
                // Cancelling only dismisses the dialog; select mode and the selection stay as they
                // were.
                downloaderDeleteConfirmDlg.dismiss();

            }

            @Override
            public void OnRightClickListener() {
                // Each selected task is deleted through DownloadManager; the list is not reloaded
                // here but in onDownloadEvent when the deletion events arrive.
                for (long taskId : selectIds) {
                    DownloadManager.getInstance().delete(taskId, true);
                }
                // Leaving select mode also zeroes mSelectCount and restores the edit label before
                // the dialog closes.
                changeSelectMode(false);
                downloaderDeleteConfirmDlg.dismiss();
            }
        });
        return downloaderDeleteConfirmDlg;
    }

    /**
     * 加载界面
     */
    private void loadData() {
        // Clears and refills the shared list in place, then redraws every row.
        data.clear();
        data.addAll(DownloadTaskDao.getTasks(taskFilter));
        mDownloadTaskAdapter.notifyDataSetChanged();
    }

    public int getCheckedCount() {
        // Returns 0 until the adapter exists, so it can be called safely before initRecyclerView.
        return (mDownloadTaskAdapter != null) ? mDownloadTaskAdapter.getSelectedCount().intValue() : 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // The delete menu item toggles select mode like the header button, and the item is
            // still passed to the superclass.
            changeSelectMode(!mDownloadTaskAdapter.isSelectMode());
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateDownloadTotalByte() {
        // Posting to the view runs the refresh on the UI thread's message queue instead of inside
        // the event callback.
        tvStorageStatus.post(new Runnable() {
            @Override
            public void run() {
                refreshStorageStatus();
            }
        });
    }

    private void refreshStorageStatus() {
        // Fills the storage hint string with the available storage size as formatted by StoreUtil.
        tvStorageStatus.setText(String.format(getString(R.string.course_download_bottom_hit),
                StoreUtil.getAvailaleSizeFormat()));
    }

    protected void changeSelectMode(boolean targetSelectMode) {
        // The storage text and the delete bar swap visibility, so exactly one of them shows.
        tvStorageStatus.setVisibility(targetSelectMode ? View.GONE : View.VISIBLE);
        mllDelbar.setVisibility(targetSelectMode ? View.VISIBLE : View.GONE);
        mDownloadTaskAdapter.setSelectMode(targetSelectMode);
        // Checks the adapter's mode after setting it; on leaving select mode the count is reset to
        // 0 and the labels refreshed.
        if (!mDownloadTaskAdapter.isSelectMode()) {
            mSelectCount = 0;
            updateDeleteBtnText();
        }
        TextView rightView = mHeaderView.getRightView();
        if (targetSelectMode) {
            rightView.setText(R.string.course_confirm_cancel);

        } else {
            rightView.setText(R.string.course_edit);
        }
    }

    protected void onResourceOpen(DownloadTask downloadTask) {
        try {
            // Reads the first repository's extra data as JSON holding a serialized
            // PlatformResource; a missing entry, bad JSON or unknown key lands in the outer catch
            // and is only logged.
            ResourceRepository resourceRepository = (ResourceRepository) downloadTask.getRepositories().get(0);
            String jsonString = resourceRepository.getExtraData();
            JSONObject extraDataJson = new JSONObject(jsonString);
            String platformResourceStr = extraDataJson.getString("repoExtraDataPlatformResource");
            PlatformResource platformResource = ObjectMapperUtils.getMapperInstance()
                    .readValue(platformResourceStr, PlatformResource.class);
            String dataDocument;

            // Document Resource specific codes
            switch (platformResource.getType()) {
                // A document with stored document data and playFormat 1 opens the first resource's
                // local path in WebViewActivity and stops; any other document falls through into
                // the VIDEO case and goes to the player.
                case DOCUMENT:
                    dataDocument = null;
                    try {
                        dataDocument = extraDataJson.getString("repoExtraDataDocument");
                    } catch (Exception e) {
                        Ln.e(e);
                    }
                    if (dataDocument != null) {
                        DocumentResource documentResource = ObjectMapperUtils.getMapperInstance()
                                .readValue(dataDocument, DocumentResource.class);
                        if (documentResource != null && documentResource.getPlayFormat() == 1) {
                            Document document = new Document(documentResource.getTitle());
                            String packPath = ((DownloadResource) downloadTask.getResources().get(0)).getLocalPath();
                            document.setDocUri(packPath);
                            WebViewActivity.start(getActivity(), document);
                            break;
                        }
                    }
                    // If playFormat equals 1, open with WebViewActivity, else fall through to the player
                case VIDEO:
                    mCoursePlayerLauncher.start(new CoursePlayerLauncher.ConfigBuilder()
                            .setDownloadTask(downloadTask)
                            .setScaleType(ScaleType.FitFill)
                            .setReaderFitWidth(true)
                            .setOffline(true)
                            .setPluginPath(platformResource.getType() == ResourceType.VIDEO
                                            ? "e_course_vd_video_configuration.xml"
                                            : "e_course_reader_configuration.xml"
                            ).build());
                    break;
                // Types other than DOCUMENT and VIDEO are not opened.
                default:
                    break;
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    private void registerDownloadEvent() {
        // The null check makes registration happen once, however many times onResume runs.
        if (mDownloadEventReceiver == null) {
            mDownloadEventReceiver = new DownloadEventReceiver(this, 1000);
            mDownloadEventReceiver.registerDownloadEvent(getContext());
        }
    }

    private void unregisterDownloadEvent() {
        if (mDownloadEventReceiver != null) {
            mDownloadEventReceiver.unregisterDownloadEvent(getContext());
            mDownloadEventReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDownloadEvent();
        // Cached statuses were not updated while unregistered, so they are discarded and every row
        // is redrawn.
        MemDownloadStatusProvider.INSTANCE.clearAll();
        mDownloadTaskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterDownloadEvent();
    }

    protected void updateDeleteBtnText() {
        // Shows the count on the delete label and enables the bar only above 0; when every task is
        // selected (e.g. 4 of 4) the select-all label turns into its cancel text.
        mTvDelete.setText(String.format(getResources().getString(R.string.course_download_delete), mSelectCount));
        if (mSelectCount > 0) {
            mllDelbar.setEnabled(true);
        } else {
            mllDelbar.setEnabled(false);
        }
        int allSize = data.size();
        if (allSize > 0 && allSize == mSelectCount) {
            mTvSelectAll.setText(R.string.course_train_2_course_apply_select_all_cannal);
        } else {
            mTvSelectAll.setText(R.string.course_train_2_course_apply_select_all);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving select mode before destruction resets the adapter and restores the header and
        // bar views.
        if (mDownloadTaskAdapter.isSelectMode()) {
            changeSelectMode(false);
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadEvent(Bundle bundle) {
        // Progress and deletion change disk use, so the free storage text is refreshed for both.
        if (EventDispatcher.isProgress(bundle) || EventDispatcher.isDeleted(bundle)) {
            updateDownloadTotalByte();
        }
        long taskId = EventDispatcher.getTaskId(bundle);
        // A deletion drops the task's cached status and reloads the whole list; any other event
        // refreshes the cached status and redraws only that task's row.
        if (EventDispatcher.isDeleted(bundle)) {
            removeDownloadStatus(taskId);
            loadData();
        } else {
            updateDownloadStatus(taskId);
            mDownloadTaskAdapter.updateDownloadViewHolder(taskId);
        }
    }

    private void updateDownloadStatus(long taskId) {
        DownloadTask downloadTask = DownloadManager.getInstance().getDownloadTask(taskId);
        if (downloadTask != null) {
            // Failed tasks also store their error in the cached status; tasks the manager no
            // longer returns are left untouched.
            if(downloadTask.isError()){
                MemDownloadStatusProvider.INSTANCE.putDownloadStatus(taskId, new MemDownloadStatus(
                        downloadTask.getStatus(),
                        downloadTask.getProgress(),
                        downloadTask.getFileSize(),downloadTask.getError()
                ));
            }else {
                MemDownloadStatusProvider.INSTANCE.putDownloadStatus(taskId, new MemDownloadStatus(
                        downloadTask.getStatus(),
                        downloadTask.getProgress(),
                        downloadTask.getFileSize()
                ));

            }
        }
    }

    private void removeDownloadStatus(long taskId) {
        MemDownloadStatusProvider.INSTANCE.removeDownloadStatus(taskId);
    }


}
