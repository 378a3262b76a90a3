/*
 * Supplies row layouts and view holders for the download list and draws each resource row. A row
 * shows a selection checkbox, a lock icon, a type icon with length text, and download size,
 * progress and status read from ResourceStatusProvider. PART and CHAPTER rows reuse the holders of
 * SimpleCourseStudyPolicy. Resource rows keep no selection state of their own. The inner
 * ResourceViewHolder asks the policy's OnResourceCheckedBridge whether its checkbox is enabled and
 * checked, and reports toggles to it, so the bridge must be set before any resource row is
 * populated. Both fields are transient, so a deserialized policy has neither until they are set
 * again.
 */
package com.nd.hy.android.platform.course.core.views.download;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.platform.course.core.R;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.model.ResourceStatus;
import com.nd.hy.android.platform.course.core.model.ResourceType;
import com.nd.hy.android.platform.course.core.views.common.CatalogListItem;
import com.nd.hy.android.platform.course.core.views.common.ItemType;
import com.nd.hy.android.platform.course.core.views.common.SimpleCourseStudyPolicy;
import com.nd.hy.android.platform.course.core.views.content.BaseStudyViewHolder;
import com.nd.hy.android.platform.course.core.views.content.status.ResDownloadStatus;
import com.nd.hy.android.platform.course.core.views.content.status.ResourceStatusProvider;
import com.nd.hy.android.platform.course.core.views.widget.CircleProgressBar;
import com.nd.sdp.ele.android.video.engine.tools.TimeUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import rx.Subscription;

public class SimpleCourseDownloadPolicy implements Serializable{

    /**
     * Set by DownloadListAdapter's constructor and read without null checks by every
     * ResourceViewHolder.
     */
    transient OnResourceCheckedBridge mOnResourceCheckedBridge;
    /**
     * Created lazily by addSubscription.
     */
    transient Set<Subscription> mSubscriptions;

    public void setOnResourceCheckedBridge(OnResourceCheckedBridge onResourceCheckedBridge) {
        this.mOnResourceCheckedBridge = onResourceCheckedBridge;
    }

    /**
     * Must cover the same ItemType cases as getViewHolderFromType, so every inflated layout has a
     * matching holder.
     */
    public int getItemLayoutId(ItemType type) {
        switch (type) {
            case PART:
                return R.layout.ele_cs_list_item_study_part;
            case CHAPTER:
                return R.layout.ele_cs_list_item_study_chapter;
            case RESOURCE:
                return R.layout.ele_cs_list_item_study_dl_res;

            default:
                throw new IllegalArgumentException("error type");
        }
    }

    public BaseStudyViewHolder getViewHolderFromType(View itemView, ItemType type) {
        switch (type) {
            case PART:
                return new SimpleCourseStudyPolicy.PartViewHolder(itemView);
            case CHAPTER:
                return new SimpleCourseStudyPolicy.ChapterViewHolder(itemView);
            case RESOURCE:
                // ResourceViewHolder is an inner class, so each instance reads this policy's
                // current bridge.
                return new ResourceViewHolder(itemView);
            default:
                throw new IllegalArgumentException("error type");
        }
    }

    public interface OnResourceCheckedBridge {
        /**
         * Decides whether a row shows its checkbox or hides it.
         */
        boolean isCheckBoxEnabled(PlatformResource platformResource);

        /**
         * Gives the checked state restored when a row is bound.
         */
        boolean isResourceChecked(PlatformResource platformResource);

        /**
         * Receives each toggle, whether from a tap on the checkbox or from onClick's setChecked.
         */
        void onCheckedChanged(PlatformResource platformResource, boolean isChecked);
    }

    public class ResourceViewHolder extends BaseStudyViewHolder<PlatformResource> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        View mRootView;
        CheckBox mCbCheckbox;
        ImageView mIvResLock;
        TextView mTvResTitle;
        TextView mTvResTypeInfo;
        TextView mTvResDlSize;
        CircleProgressBar mCpbProgressBar;
        ImageView mIvStatus;
        ImageView mIvStatusPause;


        public ResourceViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Caches the child views. onPopulateView uses them without null checks, so the resource
         * layout must contain each of these ids.
         */
        @Override
        public void onBindView(View view) {
            mRootView = view;
            mCbCheckbox = (CheckBox) view.findViewById(R.id.cb_checkbox);
            mIvResLock = (ImageView) view.findViewById(R.id.iv_lock);
            mTvResTitle = (TextView) view.findViewById(R.id.tv_res_title);
            mTvResTypeInfo = (TextView) view.findViewById(R.id.tv_res_type_info);
            mTvResDlSize = (TextView) view.findViewById(R.id.tv_res_dl_size);
            mCpbProgressBar = (CircleProgressBar) view.findViewById(R.id.cpb_progressBar);
            mIvStatus = (ImageView) view.findViewById(R.id.iv_status);
            mIvStatusPause = (ImageView) view.findViewById(R.id.iv_status_pause);
        }

        @Override
        public void onPopulateView(int position, CatalogListItem<PlatformResource> catalogListItem) {
            // The tag is the shown item. DownloadListAdapter.updateDownloadViewHolder and
            // onCheckedChanged read it back later.
            mRootView.setTag(catalogListItem);
            mTvResTitle.setText(catalogListItem.getTitle());

            if (catalogListItem.getData().getType() != null) {
                ResourceType type = catalogListItem.getData().getType();
                // Stays 0 for EXERCISE-free types like others not listed, which means no left
                // drawable is shown.
                int leftDrawableResId = 0;
                if (type == ResourceType.VIDEO) {
                    leftDrawableResId = R.drawable.ele_cs_ic_res_type_video;
                } else if (type == ResourceType.DOCUMENT) {
                    leftDrawableResId = R.drawable.ele_cs_ic_res_type_doc;
                } else if (type == ResourceType.EXERCISE) {
                    leftDrawableResId = R.drawable.ele_cs_ic_res_type_exercise;
                } else if (type == ResourceType.URL) {
                    leftDrawableResId = R.drawable.ele_cs_ic_res_type_web;
                }
                mTvResTypeInfo.setCompoundDrawablesWithIntrinsicBounds(leftDrawableResId, 0, 0, 0);

                if (type == ResourceType.DOCUMENT || type == ResourceType.VIDEO) {
                    if (getCheckBoxEnabled(catalogListItem.getData())) {
                        mIvResLock.setVisibility(View.GONE);
                        //调用观察者，获取当前是否已经选取该task
                        CatalogListItem<PlatformResource> item = (CatalogListItem<PlatformResource>) mRootView.getTag();
                        if (item != null) {
                            // The listener is detached while the checkbox state is restored, so
                            // rebinding a recycled row does not report a false toggle and change
                            // the selection. It is reattached afterwards.
                            mCbCheckbox.setOnCheckedChangeListener(null);
                            mCbCheckbox.setChecked(mOnResourceCheckedBridge.isResourceChecked(item.getData()));
                            mCbCheckbox.setOnCheckedChangeListener(this);
                            mCbCheckbox.setVisibility(View.VISIBLE);
                        } else {
                            mCbCheckbox.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A disabled row hides its checkbox. It shows the lock only when the
                        // status is LOCK; otherwise, for example when the resource is already
                        // queued or downloading, it just hides the checkbox.
                        mCbCheckbox.setVisibility(View.INVISIBLE);
                        if (catalogListItem.getData().getStatus() != null
                                && catalogListItem.getData().getStatus() == ResourceStatus.LOCK) {
                            mIvResLock.setVisibility(View.VISIBLE);
                        } else {
                            mIvResLock.setVisibility(View.GONE);
                        }
                    }

                    ResDownloadStatus state = null;
                    if (catalogListItem.getData().getStatus() != null
                            && catalogListItem.getData().getStatus() == ResourceStatus.LOCK) {
                        // 锁状态不展示状态
                        state = null;
                    } else {
                        // A row with no status from the provider hides all download info below.
                        state = getResDownloadStatus(catalogListItem.getData().getType(), catalogListItem.getData().getUuid());
                    }

                    if (state == null) {
                        hideDownloadInfo();
                    } else {
                        if (state.getFileSize() > 0) {
                            // Progress is taken as a percentage. For example, a fileSize of
                            // 2097152 with progress 50 gives "1.00M / 2.00M".
                            mTvResDlSize.setText(formatSize2Str(state.getFileSize() * state.getProgress() / 100.0F) + " / " + formatSize2Str(state.getFileSize()));
                            mTvResDlSize.setVisibility(View.VISIBLE);
                        } else {
                            mTvResDlSize.setVisibility(View.GONE);
                        }

                        // Paused, preparing, downloading and completed rows show the progress
                        // ring, and paused rows add the pause overlay. Other states hide the ring
                        // and show the waiting icon, the error icon, or nothing.
                        if (state.getStatus().isPause() || state.getStatus().isPreparing() || state.getStatus().isDownloading() || state.getStatus().isCompleted()) {
                            mCpbProgressBar.setVisibility(View.VISIBLE);
                            mIvStatusPause.setVisibility(state.getStatus().isPause() ? View.VISIBLE : View.GONE);
                            mIvStatus.setVisibility(View.GONE);
                            mCpbProgressBar.setProgress(state.getProgress());

                        } else {
                            mCpbProgressBar.setVisibility(View.GONE);
                            mIvStatusPause.setVisibility(View.GONE);

                            if (state.getStatus().isWaiting()) {
                                mIvStatus.setVisibility(View.VISIBLE);
                                mIvStatus.setBackgroundResource(R.drawable.ele_cs_ic_dl_page_res_waiting);
                            } else if (state.getStatus().isError()) {
                                mIvStatus.setVisibility(View.VISIBLE);
                                mIvStatus.setBackgroundResource(R.drawable.ele_cs_ic_dl_page_res_wrong);
                            } else {
                                mIvStatus.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    mIvResLock.setVisibility(View.GONE);
                    mCbCheckbox.setVisibility(View.INVISIBLE);
                    hideDownloadInfo();
                }
            } else {
                Log.w("DownloadPolicy", "ResourceType is null");
                mIvResLock.setVisibility(View.GONE);
                mCbCheckbox.setVisibility(View.INVISIBLE);
                hideDownloadInfo();
            }

            // Set for every row; a null type gives an empty string.
            mTvResTypeInfo.setText(formatLength(catalogListItem.getData()));
            mRootView.setOnClickListener(this);

        }

        boolean getCheckBoxEnabled(PlatformResource data) {
            return mOnResourceCheckedBridge.isCheckBoxEnabled(data);
        }

        void hideDownloadInfo() {
            mCpbProgressBar.setVisibility(View.GONE);
            mIvStatusPause.setVisibility(View.GONE);
            mIvStatus.setVisibility(View.GONE);
            mTvResDlSize.setVisibility(View.GONE);
        }

        ResDownloadStatus getResDownloadStatus(final ResourceType type, final String resId) {
            return ResourceStatusProvider.INSTANCE.getDownloadStatus(type, resId);
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere on the row toggles a visible checkbox, and the attached listener then
            // reports the change through onCheckedChanged.
            if (v == mRootView && mCbCheckbox.getVisibility() == View.VISIBLE) {
                mCbCheckbox.setChecked(!mCbCheckbox.isChecked());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The item is read from the tag, so the toggle is reported for the item the row shows
            // now, not the one shown when the holder was created.
            CatalogListItem<PlatformResource> temp = (CatalogListItem<PlatformResource>) mRootView.getTag();
            mOnResourceCheckedBridge.onCheckedChanged(temp.getData(), isChecked);
        }

        /**
         * 格式化当前Resource的信息
         *
         * @param resource {@link PlatformResource}
         * @return 时长, 若是视频,则格式: '分钟.秒';若是文档,则格式:'页数';
         */
        String formatLength(PlatformResource resource) {
            String result = "";
            if (resource.getType() == null) {
                return result;
            }
            // Duration means the question count for EXERCISE, the page count for DOCUMENT and
            // seconds for VIDEO. For example, a video duration of 125 is passed on as 125000
            // milliseconds.
            switch (resource.getType()) {
                case EXERCISE:
                    result = String.format(AppContextUtil.getString(R.string.ele_cs_exercise_question), resource.getDuration());
                    break;
                case DOCUMENT:
                    result = String.format(AppContextUtil.getString(R.string.ele_cs_doc_page), resource.getDuration());
                    break;
                case VIDEO:
                    result = TimeUtils.millisToString(resource.getDuration() * 1000L, false);
                    break;
                default:
                    break;
            }

            return result;
        }


        /**
         * 格式转换
         *
         * @param size byte
         * @return
         */
        public String formatSize2Str(double size) {

            // Uses 1024-based steps: for example, 1536 gives "1.50K" and 3221225472 gives "3.00G".
            // Values below 1024, including negative ones, print in bytes. String.format uses the
            // default locale, so the decimal separator can differ.
            long iKB = 1024; // 1KB = 1024b
            long iMB = 1024 * iKB;
            long iGB = 1024 * iMB;
            if (size < iKB)
                return String.format("%.2fB", size);
            else if (size >= iKB && size < iMB) {
                return String.format("%.2fK", size / iKB);
            } else if (size >= iMB && size < iGB) {
                return String.format("%.2fM", size / iMB);
            } else if (size >= iGB)
                return String.format("%.2fG", size / iGB);
            else
                return String.format("%.2fbytes", size);
        }
    }


    /**
     * Adds to this policy's own set, which destroy cancels.
     */
    public void addSubscription(Subscription subscription) {
        if (mSubscriptions == null) {
            mSubscriptions = new HashSet<Subscription>();
        }
        mSubscriptions.add(subscription);
    }

    /**
     * Called from DownloadListAdapter.destroy. It unsubscribes each entry but leaves the set in
     * place.
     */
    public void destroy() {
        if (mSubscriptions != null) {
            for (Subscription subscription : mSubscriptions) {
                subscription.unsubscribe();
            }

        }
    }
}
