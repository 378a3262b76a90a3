// Stand-in for the course platform SDK (older generation): base of a study-page plugin. The host
// inflates the plugin's layout, creates the plugin with its context and entry, and calls it on its
// page's events; the plugin shows or hides its view.
package com.nd.hy.android.platform.course.view.expand.plugins.base;

import android.content.Context;
import android.view.View;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.model.CourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

public abstract class AbsCsPlugin {

    private final PluginContext mPluginContext;
    private final PluginEntry mPluginEntry;
    private View mView;
    private CsExpander mExpander;

    public AbsCsPlugin(PluginContext context, PluginEntry entry) {
        mPluginContext = context;
        mPluginEntry = entry;
    }

    /**
     * Called by the host before onCreated.
     */
    public void attach(View view, CsExpander expander) {
        mView = view;
        mExpander = expander;
    }

    public View getView() {
        return mView;
    }

    public PluginEntry getPluginEntry() {
        return mPluginEntry;
    }

    public Context getContext() {
        return mPluginContext == null ? null : mPluginContext.getContext();
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    public CsExpander getExpander() {
        return mExpander;
    }

    public CourseInfo getCourseInfo() {
        return mExpander.getCourseInfo();
    }

    public boolean isShown() {
        return mView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void downloadPlatformResource(PlatformResource resource) {
        if (resource != null) {
            mExpander.downloadPlatformResource(resource);
        }
    }

    public void onCreated() {
    }

    public void onLoad() {
    }

    public void onUnLoad() {
    }

    public void onAppStart() {
    }

    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        return false;
    }

    public void onResourceAction(OnResourceListener.Action action, PlatformResource resource) {
    }

    public void onRecordResource(PlatformResource resource) {
    }

    public void onStudyTabChanged(StudyTabItem item) {
    }

    public void onCatalogUpdate(PlatformCatalog platformCatalog) {
    }

    public void onCatalogError(Exception ex) {
    }
}
