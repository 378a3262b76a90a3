// Stand-in for the course platform SDK's resource download page: the course catalogue from the server
// as parts, chapters and resources (DownloadListAdapter with SimpleCourseDownloadPolicy); select all or
// none, "Download" queues the selected resources, and each row is repainted from its task's events.
package com.nd.hy.android.platform.course.core.views.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.platform.course.core.R;
import com.nd.hy.android.platform.course.core.download.DownloadHelper;
import com.nd.hy.android.platform.course.core.model.PlatformCatalog;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.views.common.CatalogListItem;
import com.nd.hy.android.platform.course.core.views.common.ItemType;
import com.nd.hy.android.platform.course.core.views.content.CatalogApi;
import com.nd.sdp.ele.android.download.core.message.DownloadEventReceiver;
import com.nd.sdp.ele.android.download.core.message.OnDownloadEventCallback;
import com.nd.sdp.ele.android.download.core.service.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadSelectActivity extends AppCompatActivity implements OnDownloadEventCallback {

    private static final String EXTRA_COURSE_ID = "courseId";

    private final List<CatalogListItem<?>> mItems = new ArrayList<>();
    private DownloadListAdapter mAdapter;
    private Button mBtnDownload;
    private TextView mTvState;
    private Subscription mSubscription;
    private DownloadEventReceiver mReceiver;

    public static void start(Activity activity, String courseId) {
        Intent intent = new Intent(activity, DownloadSelectActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button selectAll = new Button(this);
        selectAll.setText(R.string.ele_cs_select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.selectAll();
                updateDownloadButton();
            }
        });
        bar.addView(selectAll);
        Button selectNone = new Button(this);
        selectNone.setText(R.string.ele_cs_select_none);
        selectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.unSelectAll();
                updateDownloadButton();
            }
        });
        bar.addView(selectNone);
        mBtnDownload = new Button(this);
        mBtnDownload.setId(R.id.ele_cs_btn_download_selected);
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadSelected();
            }
        });
        bar.addView(mBtnDownload);
        root.addView(bar);
        mTvState = new TextView(this);
        mTvState.setText(R.string.ele_cs_loading);
        root.addView(mTvState);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.ele_cs_rv_download_resources);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mAdapter = new DownloadListAdapter(mItems, new SimpleCourseDownloadPolicy());
        mAdapter.setOnResourceCheckedBridge(new SimpleCourseDownloadPolicy.OnResourceCheckedBridge() {
            @Override
            public boolean isCheckBoxEnabled(PlatformResource platformResource) {
                return true;
            }

            @Override
            public boolean isResourceChecked(PlatformResource platformResource) {
                return false;
            }

            @Override
            public void onCheckedChanged(PlatformResource platformResource, boolean isChecked) {
                updateDownloadButton();
            }
        });
        list.setAdapter(mAdapter);
        updateDownloadButton();

        mSubscription = EleCourseClient.getRestAdapter().create(CatalogApi.class)
                .getCatalog(getIntent().getStringExtra(EXTRA_COURSE_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlatformCatalog>() {
                    @Override
                    public void call(PlatformCatalog catalog) {
                        mItems.clear();
                        addItems(catalog, 0);
                        mTvState.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mTvState.setText(throwable.getMessage());
                    }
                });
    }

    private void addItems(PlatformCatalog catalog, int depth) {
        for (PlatformCatalog child : catalog.getChildren()) {
            mItems.add(new CatalogListItem<>(child.getTitle(), child, depth == 0 ? ItemType.PART : ItemType.CHAPTER));
            addItems(child, depth + 1);
        }
        for (PlatformResource resource : catalog.getPlatformResources()) {
            mItems.add(new CatalogListItem<>(resource.getTitle(), resource, ItemType.RESOURCE));
        }
    }

    public DownloadListAdapter getAdapter() {
        return mAdapter;
    }

    private void updateDownloadButton() {
        mBtnDownload.setText(getString(R.string.ele_cs_download_selected, mAdapter.getSelectResources().size()));
    }

    private void downloadSelected() {
        List<PlatformResource> selected = new ArrayList<>(mAdapter.getSelectResources());
        if (selected.isEmpty()) {
            return;
        }
        mAdapter.addResourcesCache(selected);
        for (PlatformResource resource : selected) {
            long taskId = DownloadHelper.download(resource);
            mAdapter.updateDownloadViewHolder(taskId, DownloadHelper.getResourceKey(resource.getType(), resource.getUuid()));
        }
        mAdapter.unSelectAll();
        updateDownloadButton();
    }

    @Override
    public void onDownloadEvent(Bundle bundle) {
        mAdapter.updateDownloadViewHolder(EventDispatcher.getTaskId(bundle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReceiver = new DownloadEventReceiver(this, 300);
        mReceiver.registerDownloadEvent(this);
    }

    @Override
    protected void onPause() {
        mReceiver.unregisterDownloadEvent(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mAdapter.destroy();
        super.onDestroy();
    }
}
