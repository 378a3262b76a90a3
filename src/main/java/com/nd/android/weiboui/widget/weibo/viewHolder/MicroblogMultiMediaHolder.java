/*
 * Shows a microblog's attachments either as a grid through MultiMediaAdapter or, for a single GIF
 * image in the detail view, as a GIF view that replaces the grid once the original file is loaded.
 * The constructor inflates the view stub and creates the adapter, then updateView rebuilds the
 * attachment list and picks one of the two displays. Taps on images or videos reach
 * mDisplayListener or the GIF click handler, which call viewPictureOrVideo to open a photo pager
 * over the attachments that are not audio. mCallbackImpl serves that pager's action bar and maps
 * its page position back into mAttachInfoList, so the mapping relies on that list still being the
 * one the pager was built from.
 */
package com.nd.android.weiboui.widget.weibo.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.sdp.common.photoviewpager.Callback;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerFragment;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerManager;
import com.nd.android.sdp.common.photoviewpager.callback.OnViewCreatedListener;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.adapter.MultiMediaAdapter;
import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.utils.common.ImageUtils;
import com.nd.android.weiboui.utils.weibo.PhotoViewUtil;
import com.nd.android.weiboui.utils.weibo.UiBusinessHelper;
import com.nd.android.weiboui.utils.weibo.WeiboLogTool;
import com.nd.android.weiboui.widget.WrapContentGridView;
import com.nd.android.weiboui.widget.gif.GifImageView;
import com.nd.android.weiboui.widget.photoView.ViewActionBar;
import com.nd.android.weiboui.widget.weibo.MultiMediaDisplayProcess;
import com.nd.android.weiboui.widget.weibo.attachView.AttachViewFactory;
import com.nd.weibo.GlobalSetting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MicroblogMultiMediaHolder {

    private final static String TAG = MicroblogMultiMediaHolder.class.getSimpleName();

    private WrapContentGridView mGridView;
    private ViewGroup mImageContainer;
    private GifImageView mGifImageView;
    private ImageView mPreShow;
    private View mPreShowView;

    private MultiMediaAdapter mAdapter;
    private ArrayList<AttachInfo> mAttachInfoList;
    private MicroblogInfoExt mMicroblog;
    private boolean mIsFromDetail = false;
    private boolean mIsLocalMicroblog;
    /**
     * Holds the most recently opened pager; mCallbackImpl reads its position and saves through it,
     * so it is set before any action bar can call back.
     */
    private PhotoViewPagerFragment mPhotoViewPagerFragment;
    private Context mContext;
    private int mRequestCode;

    /**
     * Passed to the adapter's constructor. Returning true consumes the tap, while false lets the
     * attach view run its own fallback. A local microblog, or one not yet set by updateView,
     * consumes every tap without opening anything. A remote one opens the pager for images and
     * videos and passes other types on.
     */
    private AttachViewFactory.onAttachActionListener mDisplayListener = new AttachViewFactory.onAttachActionListener() {

        @Override
        public void onAttachDelete(AttachInfo attachInfo) {

        }

        @Override
        public boolean onAttachItemClick(View v, AttachInfo attachInfo) {
            if (!mIsLocalMicroblog && mMicroblog != null) {
                int type = attachInfo.type;
                // 0: image, 2: video; other types are not intercepted
                if (type == 0 || type == 2) {
                    viewPictureOrVideo(attachInfo);
                } else {
                    return false;
                }
            }
            return true;
        }
    };

    public MicroblogMultiMediaHolder(Context context, View rootView, boolean isFromDetail, int requestCode) {
        mContext = context;
        // A ViewStub can only be inflated once, so this constructor is meant to run once per root
        // view.
        ViewStub vsDisplayMultiMedia = (ViewStub) rootView.findViewById(R.id.vsMultiMedia);
        vsDisplayMultiMedia.inflate();
        mImageContainer = (RelativeLayout) rootView.findViewById(R.id.rlImageContainer);
        mGridView = (WrapContentGridView) rootView.findViewById(R.id.gvImageContent);
        mIsFromDetail = isFromDetail;
        mRequestCode = requestCode;

        mGridView.setVisibility(View.VISIBLE);
        mAdapter = new MultiMediaAdapter(context, mGridView, false, mDisplayListener);
    }

    public void updateView(MicroblogInfoExt microblog) {
        mMicroblog = microblog;
        if (mContext instanceof Activity) {
            mIsLocalMicroblog = UiBusinessHelper.checkIsLocalMicroblog(microblog);
            mAttachInfoList = MultiMediaDisplayProcess.generateAttachList(microblog, mIsLocalMicroblog);
            // Drops the GIF view from a previous call and shows the grid again, because the GIF
            // path hides the grid once its GIF loads.
            if (mPreShowView != null) {
                mImageContainer.removeView(mPreShowView);
                mPreShowView = null;
            }
            mGridView.setVisibility(View.VISIBLE);

            // Only a detail view whose sole attachment is a GIF image takes the GIF path. For
            // example, a detail view with two images, or a list view with one GIF, goes to the
            // adapter.
            if (mIsFromDetail && mAttachInfoList.size() == 1) {
                final AttachInfo attachInfo = mAttachInfoList.get(0);
                if (attachInfo.type == 0 && ImageUtils.isGifForWeibo(attachInfo.imageExt, attachInfo.getUri())) {
                    final View preShowView = LayoutInflater.from(mContext).inflate(R.layout.weibo_view_detail_gif, null);
                    mGifImageView = (GifImageView) preShowView.findViewById(R.id.ivGif);
                    mPreShow = (ImageView) preShowView.findViewById(R.id.ivPreShow);

                    mGridViewWidth = MultiMediaAdapter.getMultiMediaViewWidth(mContext);
                    // resizeImageSize returns {width, height}, used as the GIF view's layout size
                    // within the grid width.
                    int[] size = MultiMediaDisplayProcess.resizeImageSize(attachInfo, mGridViewWidth, mIsLocalMicroblog, mIsFromDetail);

                    mImageContainer.addView(preShowView, new ViewGroup.LayoutParams(size[0], size[1]));
                    mPreShowView = preShowView;

                    // The original is loaded to bring it into the disk cache; the GIF view then
                    // reads that cached file rather than the decoded bitmap.
                    final String sourceUrl = attachInfo.getImageOriginal();
                    ImageLoader.getInstance().loadImage(sourceUrl, GlobalSetting.getWeiboCacheOpt(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A later updateView may have replaced or removed this view before
                            // loading finished. Comparing with mPreShowView drops such stale
                            // results, so an old GIF never hides the grid for another microblog.
                            if (preShowView != mPreShowView) {
                                return;
                            }
                            mGridView.setVisibility(View.GONE);
                            mPreShow.setVisibility(View.GONE);
                            mGifImageView.setVisibility(View.VISIBLE);
                            mGifImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewPictureOrVideo(attachInfo);
                                }

                            });
                            // gifPath is null when the file isn't found in the disk cache.
                            java.io.File gifFile = DiskCacheUtils.findInCache(sourceUrl, ImageLoader.getInstance().getDiskCache());
                            String gifPath = gifFile == null ? null : gifFile.getAbsolutePath();

                            try {
                                mGifImageView.setGifImage(gifPath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The thumbnail fills the preview while the original loads. Returning here
                    // leaves the adapter untouched for this microblog.
                    ImageLoader.getInstance().displayImage(attachInfo.getImageThumbUrl(), mPreShow, GlobalSetting.getWeiboCacheOpt());
                    return;
                }

            }

            mAdapter.setDisplayAttachInfos(microblog, mAttachInfoList, mIsLocalMicroblog, mIsFromDetail);
        } else {
            WeiboLogTool.e(TAG, "updateContentViewStub but context is not an Activity ");
        }
    }

    private void viewPictureOrVideo(AttachInfo targetAttach) {
        // Builds the pager list in attachment order with audio left out. select (the clicked item's
        // pager position) and currentPath come from the clicked item.
        ArrayList<Info> infos = new ArrayList<Info>();
        int select = 0;
        String currentPath = null;

        // The adapter's config goes into every PhotoViewUtil call below, so pager URLs are derived
        // from the same display settings as the grid.
        AttachViewFactory.AttachViewConfig attachViewConfig = mAdapter.generateAttachViewConfig();

        int size = mAttachInfoList.size();
        for (int i = 0; i < size; i++) {
            AttachInfo attach = mAttachInfoList.get(i);
            int type = attach.type;
            // type 2: video, 0: image, 1: audio (audio is not shown in the pager)
            if (type == 2) {
                infos.add(VideoInfo.newBuilder().videoUrl(
                        PhotoViewUtil.getVideoUrl(attach, attachViewConfig))
                                .thumb(PhotoViewUtil.getVideoThumb(attach, attachViewConfig))
                                .bigthumb(PhotoViewUtil.getVideoBigThumb(attach, attachViewConfig))
                                .size(attach.size)
                                .build());
            } else if (type == 0) {
                infos.add(PicInfo.newBuilder().previewUrl(
                        PhotoViewUtil.getImgPreviewUrl(attach, attachViewConfig))
                                .url(PhotoViewUtil.getImgOrigUrl(attach, attachViewConfig))
                                .size(attach.size)
                                .build());
            } else if (type == 1) {
                // Pager positions skip audio. Example: [audio, image, image] with the last image
                // clicked gives i = 2 and pager position 1.
                continue;
            }
            // Matching is by reference, so targetAttach has to be an element of mAttachInfoList.
            // If nothing matches, the pager opens at position 0 with currentPath null.
            if (attach == targetAttach) {
                select = infos.size() - 1;
                if (type == 2) {
                    currentPath = PhotoViewUtil.getVideoThumb(attach, attachViewConfig);
                } else if (type == 0) {
                    currentPath = PhotoViewUtil.getImgPreviewUrl(attach, attachViewConfig);
                }
            }
        }

        // The grid view tagged with the clicked item's preview path is handed over with the list
        // and position. The callback resolves further URLs to grid images the same way, returning
        // null when the lookup throws or finds nothing.
        mPhotoViewPagerFragment = PhotoViewPagerManager.startView((FragmentActivity) mContext, (ImageView) mGridView.findViewWithTag(currentPath), infos, select, new Callback() {
            @Override
            public ImageView getPreviewView(String imageUrl) {
                ImageView imageView = null;
                try {
                    imageView = (ImageView) mGridView.findViewWithTag(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return imageView;
            }
        });

        mPhotoViewPagerFragment.setOnViewCreatedListener(new OnViewCreatedListener() {
            @Override
            public void onViewCreated(View v) {
                // The action bar is added only when the pager root is a RelativeLayout, because it
                // is pinned to the bottom with a RelativeLayout rule.
                if (v != null && v instanceof RelativeLayout) {
                    RelativeLayout rootView = (RelativeLayout) v;
                    ViewActionBar actionBar = new ViewActionBar(mContext);
                    actionBar.setCallback(mCallbackImpl);
                    actionBar.setMicroblog(mMicroblog);
                    // Registering its page listener lets the action bar follow the pager's current
                    // page.
                    mPhotoViewPagerFragment.addOnPageChangeListener(actionBar.getOnPageChangeListener());
                    // addView converts these plain params into RelativeLayout params for this
                    // parent, which is why the cast on the next line holds.
                    rootView.addView(actionBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((RelativeLayout.LayoutParams) actionBar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    actionBar.init();
                }
            }
        });

        mPhotoViewPagerFragment.setOnPictureLongClickListenerV2(GlobalSetting.getPicLongClickListener(mContext));
    }

    private int mGridViewWidth;

    private ViewActionBar.Callback mCallbackImpl = new ViewActionBar.Callback() {
        @Override
        public void savePic() {
            // Saves whatever page the pager currently shows into the public Pictures directory.
            mPhotoViewPagerFragment.saveCurrentPhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }

        @Override
        public boolean isCurVideo() {
            // Pager positions skip audio, so the position is first mapped back to a list index
            // before the type is read.
            int currentIndex = getCurrentIndex();
            AttachInfo attachInfo = mAttachInfoList.get(currentIndex);
            if (attachInfo.type == 2) {
                return true;
            }
            return false;
        }

        private int getCurrentIndex() {
            // Inverse of viewPictureOrVideo: the pager position counts the attachments that are not
            // audio, so pager position 1 of [audio, image, image] maps to list index 2.
            int position = mPhotoViewPagerFragment.getCurrentPosition();
            for (int i = 0; i < mAttachInfoList.size(); i++) {
                // The && short-circuits, so audio items never consume a decrement, and position
                // reaches zero on the matching item that is not audio.
                if (mAttachInfoList.get(i).type != 1 && position-- == 0) {
                    return i;
                }
            }
            return position;
        }

    };

}
