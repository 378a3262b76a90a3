// Stand-in for the course platform SDK: the catalogue tab of the study page. Lists the chapters and
// resources of the course from the server; a tap opens the resource (video in the player, document in
// the reader); "Download" opens the resource download selection. A resource_id with auto_play in the
// page's intent opens that resource once the catalogue has loaded.
package com.nd.hy.android.platform.course.core.views.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.platform.course.core.R;
import com.nd.hy.android.platform.course.core.model.PlatformCatalog;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.player.CoursePlayerLauncher;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;
import com.nd.hy.android.platform.course.core.views.common.StudyTabItem;
import com.nd.hy.android.platform.course.core.views.download.DownloadSelectActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StudyContentFragment extends Fragment {

    public static final String ARG_COURSE_ID = "courseId";

    private final List<Object> mRows = new ArrayList<>();
    private final List<Integer> mDepths = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvState;
    private Subscription mSubscription;
    private boolean mAutoOpened;

    /**
     * @param titleResId    tab title
     * @param courseId      the course
     * @param excludedTypes resource types not listed (names of ResourceType)
     * @param autoShow      whether the tab shows by itself
     */
    public static StudyTabItem buildTabItem(int titleResId, String courseId, List excludedTypes, boolean autoShow) {
        StudyTabItem item = new StudyTabItem();
        item.setTitleResId(titleResId);
        item.setFragmentClazz(StudyContentFragment.class);
        item.setAutoShow(autoShow);
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_ID, courseId);
        ArrayList<String> excluded = new ArrayList<>();
        for (Object type : excludedTypes) {
            excluded.add(String.valueOf(type));
        }
        args.putStringArrayList("excludedTypes", excluded);
        item.setArguments(args);
        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Button download = new Button(getActivity());
        download.setId(R.id.ele_cs_btn_download_resources);
        download.setText(R.string.ele_cs_download_resources);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadSelectActivity.start(getActivity(), getArguments().getString(ARG_COURSE_ID));
            }
        });
        root.addView(download);
        mTvState = new TextView(getActivity());
        mTvState.setPadding(24, 24, 24, 24);
        mTvState.setText(R.string.ele_cs_loading);
        root.addView(mTvState);
        ListView list = new ListView(getActivity());
        list.setId(R.id.ele_cs_lv_catalog);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                view.setPadding(padding * (1 + mDepths.get(position)), view.getPaddingTop(), padding, view.getPaddingBottom());
                return view;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = mRows.get(position);
                if (row instanceof PlatformResource) {
                    open((PlatformResource) row);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String courseId = getArguments().getString(ARG_COURSE_ID);
        mSubscription = EleCourseClient.getRestAdapter().create(CatalogApi.class).getCatalog(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlatformCatalog>() {
                    @Override
                    public void call(PlatformCatalog catalog) {
                        showCatalog(catalog);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mTvState.setText(throwable.getMessage());
                    }
                });
    }

    private void showCatalog(PlatformCatalog root) {
        mRows.clear();
        mDepths.clear();
        List<String> titles = new ArrayList<>();
        ArrayList<String> excluded = getArguments().getStringArrayList("excludedTypes");
        addCatalog(root, 0, titles, excluded);
        mAdapter.clear();
        mAdapter.addAll(titles);
        mTvState.setVisibility(View.GONE);
        autoOpen();
    }

    private void addCatalog(PlatformCatalog catalog, int depth, List<String> titles, List<String> excluded) {
        for (PlatformCatalog child : catalog.getChildren()) {
            mRows.add(child);
            mDepths.add(depth);
            titles.add(child.getTitle());
            addCatalog(child, depth + 1, titles, excluded);
        }
        for (PlatformResource resource : catalog.getPlatformResources()) {
            if (excluded != null && resource.getType() != null && excluded.contains(resource.getType().name())) {
                continue;
            }
            mRows.add(resource);
            mDepths.add(depth + 1);
            titles.add(resource.getTitle());
        }
    }

    private void autoOpen() {
        Intent intent = getActivity().getIntent();
        String resourceId = intent.getStringExtra("resource_id");
        if (mAutoOpened || resourceId == null || !intent.getBooleanExtra("auto_play", false)) {
            return;
        }
        for (Object row : mRows) {
            if (row instanceof PlatformResource && resourceId.equals(((PlatformResource) row).getUuid())) {
                mAutoOpened = true;
                open((PlatformResource) row);
                return;
            }
        }
    }

    private void open(PlatformResource resource) {
        if (getActivity() instanceof CourseStudyActivity) {
            ((CourseStudyActivity) getActivity()).onResourceOpen(resource);
        }
        new CoursePlayerLauncher(getActivity()).start(new CoursePlayerLauncher.ConfigBuilder()
                .setPlatformResource(resource)
                .build());
    }

    @Override
    public void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
