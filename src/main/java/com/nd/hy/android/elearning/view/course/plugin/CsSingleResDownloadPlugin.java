/*
 * Shows a download button in the course detail view only when the catalog holds exactly one
 * resource. isSingleResource walks the catalog one or two levels deep and records that resource in
 * mPlatformResource. initResourseView then shows or hides the plugin and sets the icon and
 * isDownload, depending on whether a download task already exists. A DownloadManager listener,
 * registered in onCreated and removed in onUnLoad, switches the icon when that resource's task
 * completes. A click starts a download only while isDownload is false.
 */
package com.nd.hy.android.elearning.view.course.plugin;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.nd.hy.android.download.core.DownloadListener;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.ErrorType;
import com.nd.hy.android.download.core.SimpleDownloadListener;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.elearning.R;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.download.DownloadHelper;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

/**
 * 课程详情资源下载按钮插件
 */
public class CsSingleResDownloadPlugin extends AbsCsPlugin implements View.OnClickListener {
    private String Tag = "CsSingleResDownloadPlugin";

    private ImageButton ele_img_down;
    DownloadListener mDownloadListener;
    /**
     * Result of the last isSingleResource call; initResourseView decides between show() and hide()
     * from it.
     */
    private boolean isSingleResource = false;
    /**
     * Set only by onCatalogUpdate after the button exists, so a later onCreated does not re-read
     * the catalog from the expander.
     */
    private boolean isupdateData = false;
    /**
     * The single resource found by isSingleResource; it is left unchanged when a catalog does not
     * qualify.
     */
    PlatformResource mPlatformResource;
    private Context mCtx = getContext();
    /**
     * True once a task exists or completes for mPlatformResource; while true, clicks start
     * nothing.
     */
    private boolean isDownload;

    public CsSingleResDownloadPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        ele_img_down = (ImageButton) this.findViewById(R.id.ele_img_down);
        ele_img_down.setOnClickListener(this);
        // Safe to call on every onCreated, because addDownloadListener registers only when no
        // listener is held.
        addDownloadListener();
        // On the first onCreated the flag is false, so the catalog is read here; a null catalog
        // leaves the view as it is until onCatalogUpdate arrives.
        if (!isupdateData) {
            PlatformCatalog catalog = getExpander().getPlatformCatalog();
            if (catalog != null) {
                isSingleResource = isSingleResource(catalog);
                initResourseView();
            }
        }
    }

    private void addDownloadListener() {
        // onUnLoad sets the field back to null, so a later onCreated registers a fresh listener.
        if (mDownloadListener == null) {
            mDownloadListener = new SimpleDownloadListener() {
                @Override
                public void onAdd(long taskId) {

                }

                @Override
                public void onStart(long taskId, int completePercent) {

                }

                @Override
                public void onPrepared(long taskId) {

                }

                @Override
                public void onPause(long taskId, DownloadStatus status) {

                }

                @Override
                public void onProgress(long taskId, int completePercent) {

                }

                @Override
                public void onComplete(long taskId) {
                    // Only the completion of this resource's task switches the icon and sets
                    // isDownload, so later clicks start nothing.
                    if (mPlatformResource == null
                            || DownloadHelper.getDownloadTask(mPlatformResource.getType(), mPlatformResource.getResourceId()) == null
                            || DownloadHelper.getDownloadTask(mPlatformResource.getType(), mPlatformResource.getResourceId()).getTaskId() != taskId) {
                        return;
                    }
                    isDownload = true;
                    ele_img_down.setImageResource(R.drawable.ele_icon_single_download);

                }

                @Override
                public void onError(long taskId, ErrorType error) {

                }

                @Override
                public void onWait(long taskId) {

                }

                @Override
                public void onSpeed(long taskId, long speed) {

                }

                @Override
                public void onDeleted(long taskId) {

                }

                @Override
                public void onReDownload(long taskId) {

                }
            };
            // The listener goes to the shared DownloadManager instance, which is why onUnLoad must
            // remove it.
            DownloadManager.getInstance().addDownloadListener(mDownloadListener);

        }
    }

    @Override
    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        return super.onBeforeResourceAction(action, resource);
    }

    @Override
    public void onResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        switch (action) {
            case OPEN:
                // Hidden while a resource is open and shown again on CLOSE, the same as the share
                // button.
                ele_img_down.setVisibility(View.INVISIBLE);
                break;
            case CLOSE:
                ele_img_down.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCatalogUpdate(PlatformCatalog platformCatalog) {
        super.onCatalogUpdate(platformCatalog);
        // Runs on every catalog update and may replace mPlatformResource with the newly found
        // resource.
        isSingleResource = isSingleResource(platformCatalog);
        // Before onCreated the button is null, so only the flag is computed and the view is set up
        // later in onCreated.
        if (ele_img_down != null) {
            isupdateData = true;
            initResourseView();
        }
    }

    private void initResourseView() {
        if (isSingleResource) {
            if (mPlatformResource != null) {
                // Exercises and papers are not offered for download; returning here skips show(),
                // so the plugin's visibility stays as it was.
                if (mPlatformResource.getType() == ResourceType.EXERCISE
                        || mPlatformResource.getType() == ResourceType.PAPER) {
                    return;
                }
                // An existing task in any state counts as downloaded, which switches the icon and
                // blocks clicks.
                if (DownloadHelper.getDownloadTask(mPlatformResource.getType(), mPlatformResource.getResourceId()) != null) {
                    isDownload = true;
                    ele_img_down.setImageResource(R.drawable.ele_icon_single_download);
                } else {
                    // Only the flag is cleared here; the icon is never set back to any other
                    // drawable.
                    isDownload = false;
                }
                ele_img_down.setVisibility(View.VISIBLE);
            }
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onCatalogError(Exception ex) {
        super.onCatalogError(ex);
        // A failed catalog load hides the plugin, whatever it showed before.
        hide();
    }

    @Override
    public void onClick(View v) {
        // The id check limits the download to the download button, and isDownload stops a second
        // task for the same resource.
        if (v.getId() == R.id.ele_img_down && !isDownload) {
            downloadPlatformResource(mPlatformResource);
        }
    }

    @Override
    public void onAppStart() {
        super.onAppStart();
    }

    @Override
    public void onUnLoad() {
        // Removing and nulling the listener here lets addDownloadListener register again if the
        // plugin is created anew.
        if (mDownloadListener != null) {
            DownloadManager.getInstance().removeDownloadListener(mDownloadListener);
            mDownloadListener = null;
        }
        super.onUnLoad();
    }

    @Override
    public void onRecordResource(PlatformResource resource) {
        super.onRecordResource(resource);
    }

    @Override
    public void onStudyTabChanged(StudyTabItem item) {
        super.onStudyTabChanged(item);
    }

    /**
     * 目录只有一个资源时（一层或两层目录）返回 true，并记下该资源
     */
    private boolean isSingleResource(PlatformCatalog rootCatalog) {
        // Example: a root with one chapter, one section under it and one resource in that section
        // matches the first branch and returns true. A root with two chapters returns false and
        // leaves mPlatformResource unchanged.
        boolean isSingleResource = false;
        // The two-level shape is tested first. The root's children list is dereferenced without a
        // null check, so it must not be null.
        if (rootCatalog.getChildren().size() == 1 && rootCatalog.getChildren().get(0).getChildren() != null
                && rootCatalog.getChildren().get(0).getChildren().size() == 1
                && rootCatalog.getChildren().get(0).getChildren().get(0).getPlatformResources() != null
                && rootCatalog.getChildren().get(0).getChildren().get(0).getPlatformResources().size() == 1) {
            isSingleResource = true;
            mPlatformResource = rootCatalog.getChildren().get(0).getChildren().get(0).getPlatformResources().get(0);
        } else if (rootCatalog.getChildren().size() == 1 && (rootCatalog.getChildren().get(0).getChildren() == null
                || rootCatalog.getChildren().get(0).getChildren().isEmpty())
                && rootCatalog.getChildren().get(0).getPlatformResources() != null
                && rootCatalog.getChildren().get(0).getPlatformResources().size() == 1) {
            // One-level shape: the only chapter has null or empty children and holds exactly one
            // resource directly.
            mPlatformResource = rootCatalog.getChildren().get(0).getPlatformResources().get(0);
            isSingleResource = true;
        }
        return isSingleResource;
    }

}
