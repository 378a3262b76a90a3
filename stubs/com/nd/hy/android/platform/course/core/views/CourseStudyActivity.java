// Stand-in for the course platform SDK's course study page: the course title from the server, the
// header plugins of the configured expander plugin file (assets), a row of tabs (the StudyTabItems that
// show by themselves; the configured default tab first selected) and the selected tab's fragment. The
// catalogue tab lists and opens the course's resources; the plugins hear of the course, the catalogue
// and opened resources.
package com.nd.hy.android.platform.course.core.views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hy.android.commons.bus.EventBus;

import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.elearning.course.data.model.CourseQueryItem;
import com.nd.hy.android.platform.course.core.R;
import com.nd.hy.android.platform.course.core.model.PlatformCatalog;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.download.DownloadHelper;
import com.nd.hy.android.platform.course.core.views.common.StudyTabItem;
import com.nd.hy.android.platform.course.core.views.content.CatalogApi;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.expand.plugins.base.CsExpander;
import com.nd.hy.android.platform.course.view.model.CourseInfo;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

import org.parceler.Parcels;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CourseStudyActivity extends AppCompatActivity {

    private final List<StudyTabItem> mTabs = new ArrayList<>();
    private final List<TextView> mTabViews = new ArrayList<>();
    private TextView mTvTitle;
    private String mCourseId;
    private CourseStudyConfiguration mConfiguration;
    private Subscription mSubscription;
    private Subscription mCatalogSubscription;
    private PlatformCatalog mCatalog;
    private final List<AbsCsPlugin> mPlugins = new ArrayList<>();
    private LinearLayout mPluginBar;
    private CourseInfo mCourseInfo;
    private com.nd.hy.android.platform.course.view.model.PlatformCatalog mPluginCatalog;
    private com.nd.hy.android.platform.course.view.model.PlatformResource mOpenResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCourseId = (String) getIntent().getSerializableExtra("courseId");
        mConfiguration = (CourseStudyConfiguration) getIntent().getSerializableExtra("courseStudyConfiguration");
        List<StudyTabItem> items = Parcels.unwrap(getIntent().getParcelableExtra("studyTabItems"));
        for (StudyTabItem item : items) {
            if (item.isAutoShow()) {
                mTabs.add(item);
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(this);
        mTvTitle.setId(R.id.ele_cs_tv_course_title);
        mTvTitle.setTextSize(20);
        mTvTitle.setPadding(24, 24, 24, 24);
        mTvTitle.setText(R.string.ele_cs_loading);
        root.addView(mTvTitle);
        mPluginBar = new LinearLayout(this);
        mPluginBar.setId(R.id.ele_cs_ll_plugins);
        root.addView(mPluginBar);

        LinearLayout tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setPadding(24, 16, 24, 16);
            tab.setText(mTabs.get(i).getTitleResId());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            mTabViews.add(tab);
            tabBar.addView(tab);
        }
        root.addView(tabBar);

        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.ele_cs_fl_study_content);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mCourseInfo = new CourseInfo(mCourseId);
        loadPlugins();
        if (savedInstanceState == null) {
            selectTab(defaultTabIndex());
        }
        loadCourse();
        loadCatalog();
    }

    private void loadPlugins() {
        String path = mConfiguration == null ? null : mConfiguration.getExpanderPluginPath();
        if (path == null) {
            return;
        }
        try {
            InputStream in = getAssets().open(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    addPlugin(new PluginEntry(parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "class"), parser.getAttributeValue(null, "layout")));
                }
            }
            in.close();
        } catch (Exception e) {
            Log.w("CourseStudyActivity", "cannot load the plugins of " + path, e);
        }
    }

    private void addPlugin(PluginEntry entry) throws Exception {
        View view = LayoutInflater.from(this).inflate(
                getResources().getIdentifier(entry.getLayout(), "layout", getPackageName()), mPluginBar, false);
        mPluginBar.addView(view);
        AbsCsPlugin plugin = (AbsCsPlugin) Class.forName(entry.getClassName())
                .getConstructor(PluginContext.class, PluginEntry.class)
                .newInstance(new PluginContext(this), entry);
        plugin.attach(view, mExpander);
        mPlugins.add(plugin);
        plugin.onCreated();
        plugin.onLoad();
    }

    private final CsExpander mExpander = new CsExpander() {
        @Override
        public void setCover(String imageUrl) {
            mCourseInfo.setImageUrl(imageUrl);
        }

        @Override
        public com.nd.hy.android.platform.course.view.model.PlatformCatalog getPlatformCatalog() {
            return mPluginCatalog;
        }

        @Override
        public CourseInfo getCourseInfo() {
            return mCourseInfo;
        }

        @Override
        public void downloadPlatformResource(com.nd.hy.android.platform.course.view.model.PlatformResource resource) {
            PlatformResource found = findResource(mCatalog, resource.getResourceId());
            if (found != null) {
                DownloadHelper.download(found);
                Toast.makeText(CourseStudyActivity.this, R.string.ele_cs_download_started, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private static PlatformResource findResource(PlatformCatalog catalog, String uuid) {
        if (catalog == null) {
            return null;
        }
        for (PlatformResource resource : catalog.getPlatformResources()) {
            if (resource.getUuid().equals(uuid)) {
                return resource;
            }
        }
        for (PlatformCatalog child : catalog.getChildren()) {
            PlatformResource found = findResource(child, uuid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static com.nd.hy.android.platform.course.view.model.PlatformResource toPluginResource(PlatformResource resource) {
        return new com.nd.hy.android.platform.course.view.model.PlatformResource(resource.getUuid(), resource.getTitle(),
                resource.getType() == null ? null
                        : com.nd.hy.android.platform.course.view.model.ResourceType.valueOf(resource.getType().name()),
                resource.getUrl());
    }

    private static com.nd.hy.android.platform.course.view.model.PlatformCatalog toPluginCatalog(PlatformCatalog catalog) {
        com.nd.hy.android.platform.course.view.model.PlatformCatalog result =
                new com.nd.hy.android.platform.course.view.model.PlatformCatalog(catalog.getTitle());
        for (PlatformCatalog child : catalog.getChildren()) {
            result.getChildren().add(toPluginCatalog(child));
        }
        for (PlatformResource resource : catalog.getPlatformResources()) {
            result.getPlatformResources().add(toPluginResource(resource));
        }
        return result;
    }

    private int defaultTabIndex() {
        String tabId = mConfiguration == null ? null : mConfiguration.getDefaultSelectedTabId();
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).getId().equals(tabId)) {
                return i;
            }
        }
        return 0;
    }

    private void selectTab(int index) {
        if (index >= mTabs.size()) {
            return;
        }
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        StudyTabItem item = mTabs.get(index);
        Fragment fragment = Fragment.instantiate(this, item.getFragmentClassName(), item.getArguments());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ele_cs_fl_study_content, fragment, item.getId())
                .commit();
    }

    private void loadCatalog() {
        mCatalogSubscription = EleCourseClient.getRestAdapter().create(CatalogApi.class).getCatalog(mCourseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlatformCatalog>() {
                    @Override
                    public void call(PlatformCatalog catalog) {
                        onCatalogLoaded(catalog);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCatalogError(new Exception(throwable));
                    }
                });
    }

    private void loadCourse() {
        mSubscription = EleCourseClient.getCourseApi().getCourse(mCourseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseQueryItem>() {
                    @Override
                    public void call(CourseQueryItem course) {
                        mTvTitle.setText(course.getTitle());
                        mCourseInfo.setTitle(course.getTitle());
                        EventBus.postEvent("event_request_course", course.getPicUrl());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mTvTitle.setText(throwable.getMessage());
                    }
                });
    }

    public String getCourseId() {
        return mCourseId;
    }

    public CourseStudyConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * The course's catalogue came from the server.
     */
    public void onCatalogLoaded(PlatformCatalog catalog) {
        mCatalog = catalog;
        mPluginCatalog = toPluginCatalog(catalog);
        for (AbsCsPlugin plugin : mPlugins) {
            plugin.onCatalogUpdate(mPluginCatalog);
        }
    }

    /**
     * The course's catalogue could not be loaded.
     */
    public void onCatalogError(Exception e) {
        for (AbsCsPlugin plugin : mPlugins) {
            plugin.onCatalogError(e);
        }
    }

    public PlatformCatalog getCatalog() {
        return mCatalog;
    }

    /**
     * The catalogue tab is opening a resource.
     */
    public void onResourceOpen(PlatformResource resource) {
        mOpenResource = toPluginResource(resource);
        for (AbsCsPlugin plugin : mPlugins) {
            if (!plugin.onBeforeResourceAction(OnResourceListener.Action.OPEN, mOpenResource)) {
                plugin.onResourceAction(OnResourceListener.Action.OPEN, mOpenResource);
            }
        }
    }

    public List<AbsCsPlugin> getPlugins() {
        return mPlugins;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOpenResource != null) {
            for (AbsCsPlugin plugin : mPlugins) {
                plugin.onResourceAction(OnResourceListener.Action.CLOSE, mOpenResource);
            }
            mOpenResource = null;
        }
    }

    @Override
    protected void onDestroy() {
        for (AbsCsPlugin plugin : mPlugins) {
            plugin.onUnLoad();
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mCatalogSubscription != null) {
            mCatalogSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
