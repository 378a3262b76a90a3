// Stand-in for the photo viewer library: a full-screen pager over the pictures and videos of a
// post (pictures through the image loader, a video as its thumbnail), opened on one item; saves the
// shown picture into a folder.
package com.nd.android.sdp.common.photoviewpager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.sdp.common.photoviewpager.callback.OnPictureLongClickListenerV2;
import com.nd.android.sdp.common.photoviewpager.callback.OnViewCreatedListener;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class PhotoViewPagerFragment extends Fragment {

    private static final DisplayImageOptions DISK_CACHED = new DisplayImageOptions.Builder().cacheOnDisk(true).build();

    private ArrayList<Info> mInfos = new ArrayList<>();
    private int mPosition;
    private ViewPager mPager;
    private OnViewCreatedListener mOnViewCreatedListener;
    private OnPictureLongClickListenerV2 mLongClickListener;
    private final ArrayList<ViewPager.OnPageChangeListener> mPageListeners = new ArrayList<>();

    static PhotoViewPagerFragment newInstance(ArrayList<Info> infos, int position, Callback callback) {
        PhotoViewPagerFragment fragment = new PhotoViewPagerFragment();
        fragment.mInfos = infos;
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        mPager = new ViewPager(getContext());
        mPager.setId(View.generateViewId());
        mPager.setAdapter(new InfoAdapter());
        mPager.setCurrentItem(mPosition);
        for (ViewPager.OnPageChangeListener l : mPageListeners) {
            mPager.addOnPageChangeListener(l);
        }
        root.addView(mPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mOnViewCreatedListener != null) {
            mOnViewCreatedListener.onViewCreated(view);
        }
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        mOnViewCreatedListener = listener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListeners.add(listener);
        if (mPager != null) {
            mPager.addOnPageChangeListener(listener);
        }
    }

    public void setOnPictureLongClickListenerV2(OnPictureLongClickListenerV2 listener) {
        mLongClickListener = listener;
    }

    public int getCurrentPosition() {
        return mPager == null ? mPosition : mPager.getCurrentItem();
    }

    public ArrayList<Info> getInfos() {
        return mInfos;
    }

    /** Saves the shown picture (its file in the image loader's disk cache) into dir; a video is not saved. */
    public void saveCurrentPhoto(File dir) {
        Info info = mInfos.get(getCurrentPosition());
        File cached = DiskCacheUtils.findInCache(info.getShowUrl(), ImageLoader.getInstance().getDiskCache());
        String name = info.getShowUrl().replaceAll("[?].*", "");
        File target = new File(dir, name.substring(name.lastIndexOf('/') + 1));
        try {
            if (info instanceof VideoInfo || cached == null) {
                throw new IOException(info instanceof VideoInfo ? "a video" : "not loaded");
            }
            dir.mkdirs();
            Files.copy(cached.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Toast.makeText(getContext(), "Saved to " + target.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getContext(), "Not saved: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class InfoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Info info = mInfos.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView image = new ImageView(container.getContext());
            image.setTag(info.getShowUrl());
            ImageLoader.getInstance().displayImage(info.getShowUrl(), image, DISK_CACHED);
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mLongClickListener != null && mLongClickListener.onPictureLongClick(v, info.getShowUrl());
                }
            });
            page.addView(image, new FrameLayout.LayoutParams(-1, -1));
            if (info instanceof VideoInfo) {
                TextView play = new TextView(container.getContext());
                play.setText("Video " + ((VideoInfo) info).videoUrl.substring(((VideoInfo) info).videoUrl.lastIndexOf('/') + 1));
                play.setTextColor(Color.WHITE);
                page.addView(play, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
