/*
 * Supplies a ViewPager with one full-screen ImageView per entry in the image list. instantiateItem
 * builds the view, starts the image load and adds the view to the container, and destroyItem
 * removes that same view. Because the view itself serves as the page key, isViewFromObject
 * compares by identity.
 */
package com.nd.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 引导页适配器：每页一张全屏图片（assets:// 路径，由 ImageLoader 加载）
 */
public class GuideAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mImageList;

    public GuideAdapter(Context context, List<String> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches the image to fill the whole page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(mImageList.get(position), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
