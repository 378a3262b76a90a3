/*
 * A RecyclerView adapter for the download list. It inflates and binds rows through
 * SimpleCourseDownloadPolicy and keeps the set of resources the user has checked. Three concurrent
 * maps link resource keys, download task ids and the view holders showing them, so an event for
 * one task id can redraw just that row. The constructor registers the adapter as the policy's
 * checked bridge, so resource rows ask it whether their checkbox is enabled or checked and report
 * toggles to it. The adapter then passes each toggle on to an optional outer bridge. Call destroy
 * to unsubscribe pending task lookups and the policy's subscriptions.
 */
package com.nd.hy.android.platform.course.core.views.download;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.platform.course.core.download.DownloadHelper;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.model.ResourceStatus;
import com.nd.hy.android.platform.course.core.model.ResourceType;
import com.nd.hy.android.platform.course.core.views.common.CatalogListItem;
import com.nd.hy.android.platform.course.core.views.common.ItemType;
import com.nd.hy.android.platform.course.core.views.content.BaseStudyViewHolder;
import com.nd.hy.android.platform.course.core.views.content.status.ResDownloadStatus;
import com.nd.hy.android.platform.course.core.views.content.status.ResourceStatusProvider;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DownloadListAdapter extends RecyclerView.Adapter<BaseStudyViewHolder> implements SimpleCourseDownloadPolicy.OnResourceCheckedBridge {
    /**
     * 下载任务-类型+资源名称映射表
     */
    Map<Long, String> mDownloadResourceMapping = new ConcurrentHashMap<>();
    /**
     * 类型+资源名称 -映射-下载任务
     */
    Map<String, Long> mResourceDownloadMapping = new ConcurrentHashMap<>();
    /**
     * 类型+资源名称 - 映射-ViewHolder
     */
    Map<String, BaseStudyViewHolder> mResourceViewHolderMapping = new ConcurrentHashMap<>();

    /**
     * May be null, in which case getItemCount reports 0 and getItem returns null.
     */
    List<CatalogListItem<?>> mData;

    SimpleCourseDownloadPolicy mCourseDownloadPolicy;

    /**
     * Optional outer listener, told of each toggle after mSelectResources has been updated.
     */
    SimpleCourseDownloadPolicy.OnResourceCheckedBridge mOnResourceCheckedBridge;

    /**
     * Resources currently checked, in the order they were checked. Lookups use List.contains and
     * remove, so matching relies on PlatformResource equality.
     */
    List<PlatformResource> mSelectResources;

    /**
     * Resources already handed off for download. They stay disabled and are left out of selectAll
     * even before the status provider reports a status for them.
     */
    List<PlatformResource> mAddResourcesCache;

    /**
     * Created lazily by addSubscription; holds the task-lookup subscriptions so destroy can cancel
     * them.
     */
    Set<Subscription> mSubscriptions;

    public DownloadListAdapter(List<CatalogListItem<?>> data, SimpleCourseDownloadPolicy downloadPolicy) {
        mData = data;
        this.mCourseDownloadPolicy = downloadPolicy;
        // Must happen before any resource row is populated, because ResourceViewHolder calls the
        // policy's bridge without a null check.
        this.mCourseDownloadPolicy.setOnResourceCheckedBridge(this);
        mSelectResources = new ArrayList<>();
        mAddResourcesCache = new ArrayList<>();
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter to redraw.
     */
    public void setData(List<CatalogListItem<?>> mData) {
        this.mData = mData;
    }

    public void setOnResourceCheckedBridge(SimpleCourseDownloadPolicy.OnResourceCheckedBridge onResourceCheckedBridge) {
        this.mOnResourceCheckedBridge = onResourceCheckedBridge;
    }

    public List<PlatformResource> getSelectResources() {
        return mSelectResources;
    }

    @Override
    public int getItemViewType(int position) {
        CatalogListItem item = getItem(position);
        // The view type is the ItemType index, which onCreateViewHolder maps back through
        // ItemType.valueOfIndex.
        return item.getItemType().getIndex();
    }

    public List<CatalogListItem<?>> getData() {
        return mData;
    }

    public CatalogListItem getItem(int position) {
        return getData() == null ? null : getData().get(position);
    }

    @Override
    public BaseStudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemType itemType = ItemType.valueOfIndex(viewType);
        // The policy's getItemLayoutId throws IllegalArgumentException for any type other than
        // PART, CHAPTER or RESOURCE.
        View view = LayoutInflater.from(parent.getContext()).inflate(mCourseDownloadPolicy.getItemLayoutId(itemType), parent, false);
        return mCourseDownloadPolicy.getViewHolderFromType(view, itemType);
    }

    @Override
    public void onBindViewHolder(BaseStudyViewHolder holder, int position) {
        CatalogListItem catalogListItem = getItem(position);
        if (catalogListItem != null) {
            holder.onPopulateView(position, catalogListItem);
            Object object = catalogListItem.getData();
            // Monitoring is registered after populating, so the holder is recorded only once it
            // shows this resource.
            if (object != null && object instanceof PlatformResource) {
                // 添加task资源的监听
                addMonitorResource((PlatformResource) object, holder);
            }
        } else {
            Log.w("DownloadListAdapter", "position = " + position + ", but catalogListItem is null");
            holder.onPopulateView(position, null);
        }
    }


    @Override
    public void onViewDetachedFromWindow(BaseStudyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The holder hands back the item it was showing, so the matching link can be dropped.
        final CatalogListItem catalogListItem = holder.onViewDetachedFromWindow();
        if (catalogListItem != null && catalogListItem.getData() instanceof PlatformResource) {
            // 移除下载资源
            removeMonitorResource((PlatformResource) catalogListItem.getData());
        }

    }

    /**
     * 创建下载资源的唯一key
     *
     * @param resource
     * @return
     */
    private String genResourceDownloadKey(PlatformResource resource) {
        if (resource.getType() == null || resource.getUuid() == null) {
            // 资源类型和资源id为空，则不入下载队列
            return null;
        } else {
            // For example, a VIDEO resource with uuid "abc" gives the key "VIDEO_abc".
            return String.format("%s_%s", resource.getType().name(), resource.getUuid());
        }
    }

    private void addMonitorResource(final PlatformResource resource, final BaseStudyViewHolder holder) {
        if (resource == null) return;
        final String key = genResourceDownloadKey(resource);
        if (key == null) return;

        // 直接缓存起来，后续操作只需更新缓存
        mResourceViewHolderMapping.put(key, holder);

        // A known id, including the -1 recorded for "no task", is linked back to the key without
        // querying again.
        if (mResourceDownloadMapping.containsKey(key)) {
            mDownloadResourceMapping.put(mResourceDownloadMapping.get(key), key);
        } else {
            // defer delays the DownloadHelper call until subscription, which runs it on the io
            // scheduler. The result is handled on the computation scheduler, which is why the maps
            // are ConcurrentHashMaps.
            Subscription subscription = Observable.defer(new Func0<Observable<DownloadTask>>() {
                @Override
                public Observable<DownloadTask> call() {
                    return Observable.just(DownloadHelper.getDownloadTask(resource.getType(), resource.getUuid()));
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).
                    subscribe(new Action1<DownloadTask>() {
                        @Override
                        public void call(DownloadTask downloadTask) {
                            if (downloadTask != null) {
                                mResourceDownloadMapping.put(key, downloadTask.getTaskId());
                                mDownloadResourceMapping.put(downloadTask.getTaskId(), key);
                            } else {
                                // 下载状态为null
                                mResourceDownloadMapping.put(key, -1L);
                            }
                        }

                    });
            addSubscription(subscription);

        }
    }

    private void removeMonitorResource(PlatformResource resource) {
        if (resource == null) return;
        final String key = genResourceDownloadKey(resource);
        if (key == null) return;
        if (mResourceDownloadMapping.containsKey(key)) {
            mDownloadResourceMapping.remove(mResourceDownloadMapping.get(key));
        }
    }


    /**
     * Links a new task id to a resource key, then redraws the row only if a holder was ever bound
     * for that key. The redraw touches views, so this must be called on the main thread.
     */
    public void updateDownloadViewHolder(long taskId, String key) {
        mResourceDownloadMapping.put(key, taskId);
        mDownloadResourceMapping.put(taskId, key);
        if (mResourceViewHolderMapping.containsKey(key)) {
            updateDownloadViewHolder(taskId);
        }
    }

    public void updateDownloadViewHolder(long taskId) {
        if (mDownloadResourceMapping.containsKey(taskId)) {
            String resourceKey = mDownloadResourceMapping.get(taskId);
            BaseStudyViewHolder viewHolder = mResourceViewHolderMapping.get(resourceKey);
            if (viewHolder != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the holder is not currently
                // laid out.
                int position = viewHolder.getAdapterPosition();
                // The item is read back from the row's tag, set in
                // ResourceViewHolder.onPopulateView, so a recycled holder is redrawn with whatever
                // it currently shows.
                if (viewHolder.itemView.getTag() != null && viewHolder.itemView.getTag() instanceof CatalogListItem) {
                    CatalogListItem catalogListItem = (CatalogListItem) viewHolder.itemView.getTag();
                    viewHolder.onPopulateView(position, catalogListItem);
                }
            }
        }

    }

    /**
     * 清空列表下载数据缓存
     */
    public void refreshDownloadCache() {
        // Nothing is redrawn here. Rows bound afterwards trigger fresh task lookups because no key
        // is cached any more.
        mResourceDownloadMapping.clear();
        mDownloadResourceMapping.clear();
        mResourceViewHolderMapping.clear();
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isCheckBoxEnabled(PlatformResource platformResource) {
        // Only unlocked VIDEO and DOCUMENT resources qualify. They are enabled only when not
        // already handed off and when the status provider has no download status for them.
        if ((platformResource.getType() == ResourceType.VIDEO || platformResource.getType() == ResourceType.DOCUMENT)
                && platformResource.getStatus() != ResourceStatus.LOCK) {
            // 该资源未下载完成，防止重复下载
            ResDownloadStatus state = ResourceStatusProvider.INSTANCE.getDownloadStatus(platformResource.getType(), platformResource.getUuid());
            return !mAddResourcesCache.contains(platformResource) && (state == null);
        } else {
            return false;
        }

    }

    @Override
    public boolean isResourceChecked(PlatformResource platformResource) {
        return mSelectResources.contains(platformResource);
    }

    @Override
    public void onCheckedChanged(PlatformResource platformResource, boolean isChecked) {
        if (isChecked) {
            // No duplicate check is made; a second true toggle for the same resource adds it
            // again.
            mSelectResources.add(platformResource);
        } else {
            mSelectResources.remove(platformResource);
        }

        if (mOnResourceCheckedBridge != null) {
            mOnResourceCheckedBridge.onCheckedChanged(platformResource, isChecked);
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Redraw depends only on the count. For example, 2 selected before and 2 eligible after
        // gives no notifyDataSetChanged.
        int tempCount = mSelectResources.size();
        mSelectResources.clear();
        for (CatalogListItem catalogListItem : mData) {
            if (catalogListItem.getData() instanceof PlatformResource) {
                PlatformResource platformResource = (PlatformResource) catalogListItem.getData();
                if (isCheckBoxEnabled(platformResource) && !mAddResourcesCache.contains(platformResource)
                        && ResourceStatusProvider.INSTANCE.getDownloadStatus(platformResource.getType(), platformResource.getUuid()) == null) {
                    // Selection is rebuilt directly, not through onCheckedChanged, so the outer
                    // bridge is not told; callers read getSelectResources instead.
                    mSelectResources.add((PlatformResource) catalogListItem.getData());
                }
            }
        }
        if (mSelectResources.size() != tempCount) {
            notifyDataSetChanged();
        }
    }

    /**
     * 全部取消
     */
    public void unSelectAll() {
        mSelectResources.clear();
        notifyDataSetChanged();
    }

    public void addResourcesCache(List<PlatformResource> platformResources) {
        // Rows are not redrawn here. The added resources show as disabled on their next bind.
        mAddResourcesCache.addAll(platformResources);
    }

    public void addSubscription(Subscription subscription) {
        if (mSubscriptions == null) {
            mSubscriptions = new HashSet<>();
        }
        mSubscriptions.add(subscription);
    }

    public void destroy() {
        // Cancels the policy's subscriptions first, then this adapter's task lookups. The set is
        // not cleared afterwards.
        mCourseDownloadPolicy.destroy();
        if (mSubscriptions != null) {
            for (Subscription subscription : mSubscriptions) {
                subscription.unsubscribe();
            }
        }
    }
}
