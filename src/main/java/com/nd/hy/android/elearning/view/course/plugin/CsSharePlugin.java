/*
 * Adds a share button to the course detail view and keeps its share data in step with the course.
 * The constructor injects the data layer. onCreated wires the button, builds the share info from
 * the course info, and hides the plugin when sharing is not allowed. While the plugin is loaded,
 * it receives "event_request_course" events carrying the cover URL, and each one updates the
 * cover, the course info and the share info. The button disappears while a resource is open, and a
 * click checks login before sharing and logging an analytics event.
 */
package com.nd.hy.android.elearning.view.course.plugin;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.elearning.R;
import com.nd.hy.android.elearning.data.ElearningDataLayer;
import com.nd.hy.android.elearning.depend.ElearningComponent;
import com.nd.hy.android.elearning.util.LoginValidateUtil;
import com.nd.hy.android.elearning.util.UmengAnalyticsUtils;
import com.nd.hy.android.elearning.widget.share.EleShareInfo;
import com.nd.hy.android.elearning.widget.share.EleShareManager;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

import javax.inject.Inject;

/**
 * 课程详情 分享按钮插件
 */
public class CsSharePlugin extends AbsCsPlugin implements View.OnClickListener {

    /**
     * Filled by the inject call in the constructor and passed to the share manager on every click.
     */
    @Inject
    public ElearningDataLayer mDataLayer;

    public EleShareInfo mShareInfo;
    private Context mCtx;
    private ImageButton imgBtn;

    public CsSharePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        mCtx = context.getContext();
        // Injection runs in the constructor, so mDataLayer is set before any lifecycle callback
        // can use it.
        ElearningComponent.Instance.get().inject(this);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        imgBtn = (ImageButton) this.findViewById(R.id.ele_img_share);
        imgBtn.setOnClickListener(this);
        // Built from the course info as it stands now; the cover URL may only arrive later through
        // onCourseRequest.
        mShareInfo = new EleShareInfo(mCtx, getCourseInfo());

        if (!EleShareManager.instance().isShareAccess()) {
            hide();
        }

    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration here and removal in onUnLoad bound the period in which onCourseRequest can
        // be called.
        EventBus.registerAnnotatedReceiver(this);
    }

    @Override
    public void onUnLoad() {
        super.onUnLoad();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    /**
     * 课程请求后，返回课程封面地址
     */
    @ReceiveEvents(name = "event_request_course")
    private void onCourseRequest(String eventname, String IMAGEURL) {
        getExpander().setCover(IMAGEURL);
        getCourseInfo().setImageUrl(IMAGEURL);
        // The event can arrive before onCreated has built mShareInfo; in that case only the cover
        // and the course info are updated.
        if (mShareInfo != null) {
            mShareInfo.setImgUrl(IMAGEURL);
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
                // INVISIBLE rather than GONE keeps the button's layout space while a resource is
                // open.
                imgBtn.setVisibility(View.INVISIBLE);
                break;
            case CLOSE:
                imgBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Context ctx = this.getContext();
        // Login is validated only when the context is a FragmentActivity; with any other context
        // the share goes ahead unchecked.
        if (ctx != null && ctx instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) ctx;
            if (!LoginValidateUtil.loginValidate(fragmentActivity.getSupportFragmentManager())) {
                return;
            }
        }
        // Shares with mCtx, taken from the plugin context in the constructor, not with the ctx
        // checked above.
        EleShareManager.instance().share(mCtx, mDataLayer, mShareInfo);
        UmengAnalyticsUtils.eventPublicShare(mCtx);
    }


    @Override
    public void onAppStart() {
        super.onAppStart();
    }

    @Override
    public void onRecordResource(PlatformResource resource) {
        super.onRecordResource(resource);
    }

    @Override
    public void onStudyTabChanged(StudyTabItem item) {
        super.onStudyTabChanged(item);
    }
}
