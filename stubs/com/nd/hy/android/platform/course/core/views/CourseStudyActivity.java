// Stand-in for the course platform SDK's course study page: the course title from the server, a row of
// tabs (the StudyTabItems that show by themselves; the configured default tab first selected) and the
// selected tab's fragment. The catalogue tab lists and opens the course's resources.
package com.nd.hy.android.platform.course.core.views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.elearning.course.data.model.CourseQueryItem;
import com.nd.hy.android.platform.course.core.R;
import com.nd.hy.android.platform.course.core.model.PlatformCatalog;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.views.common.StudyTabItem;

import org.parceler.Parcels;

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
    private PlatformCatalog mCatalog;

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

        if (savedInstanceState == null) {
            selectTab(defaultTabIndex());
        }
        loadCourse();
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

    private void loadCourse() {
        mSubscription = EleCourseClient.getCourseApi().getCourse(mCourseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseQueryItem>() {
                    @Override
                    public void call(CourseQueryItem course) {
                        mTvTitle.setText(course.getTitle());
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
     * The catalogue tab loaded the course's catalogue.
     */
    public void onCatalogLoaded(PlatformCatalog catalog) {
        mCatalog = catalog;
    }

    public PlatformCatalog getCatalog() {
        return mCatalog;
    }

    /**
     * The catalogue tab is opening a resource.
     */
    public void onResourceOpen(PlatformResource resource) {
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
