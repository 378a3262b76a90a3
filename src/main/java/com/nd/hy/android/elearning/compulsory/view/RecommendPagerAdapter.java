/*
 * Pager adapter that builds each banner page in code: an image loaded by Glide, with the title
 * laid over the bottom edge. getCount and getItem map pager positions onto the data list so the
 * edge pages repeat real items. setData swaps the list, and because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package com.nd.hy.android.elearning.compulsory.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.elearning.compulsory.R;
import com.nd.hy.android.elearning.compulsory.data.model.RecommendsBannerItem;

import java.util.List;

/**
 * 推荐轮播：多于一项时首尾各加一页（第 0 页是最后一项，第 size+1 页是第一项），以便循环滑动
 */
public class RecommendPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private List<RecommendsBannerItem> mData;

    public RecommendPagerAdapter(Context context, List<RecommendsBannerItem> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The list is held as given; the caller still has to call notifyDataSetChanged for the pager
     * to see it.
     */
    public void setData(List<RecommendsBannerItem> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        // Example: 3 items give 5 pages, while 1 item gives a single page with no duplicates, so a
        // lone banner has nothing to scroll to.
        return mData.size() > 1 ? mData.size() + 2 : 1;
    }

    /**
     * Example with items A, B, C: position 0 gives C, 1 to 3 give A to C, and 4 gives A. The pager
     * asks only for positions below getCount, so mData is non-empty here.
     */
    private RecommendsBannerItem getItem(int position) {
        if (mData.size() == 1) {
            return mData.get(0);
        }
        if (position == 0) {
            return mData.get(mData.size() - 1);
        }
        if (position == mData.size() + 1) {
            return mData.get(0);
        }
        return mData.get(position - 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecommendsBannerItem item = getItem(position);
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(mContext).load(item.getLogoUrl()).placeholder(R.drawable.ele_f_banner_default).into(image);
        TextView title = new TextView(mContext);
        title.setText(item.getTitle());
        // White text on black at alpha 0x66, about 40 percent, keeps the title readable over any
        // image; the padding is in pixels, not dp.
        title.setTextColor(0xFFFFFFFF);
        title.setBackgroundColor(0x66000000);
        title.setPadding(24, 8, 24, 28);
        page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The page view itself is the key object, matched in isViewFromObject and removed in
        // destroyItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be dropped and rebuilt on notifyDataSetChanged, since a change in
        // list size shifts what each position shows.
        return POSITION_NONE;
    }
}
