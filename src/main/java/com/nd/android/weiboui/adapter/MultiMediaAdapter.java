/*
 * Grid adapter for a microblog's attachments. One attachment fills a single column at a size from
 * MultiMediaDisplayProcess, and two or more go into three square columns. setDisplayAttachInfos
 * replaces the list and flags, sets the column count, hides the grid when it is empty and
 * notifies. Each getView rebuilds the view config from the current flags and the screen width. It
 * then reuses the convert view if it is an AttachView, or creates one for the item's type. The
 * constructor attaches the adapter to its grid.
 */
package com.nd.android.weiboui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.widget.weibo.MultiMediaDisplayProcess;
import com.nd.android.weiboui.widget.weibo.attachView.AttachViewFactory;

import java.util.ArrayList;

/**
 * 微博附件九宫格：一个附件时按比例显示，多个时三列
 */
public class MultiMediaAdapter extends BaseAdapter {

    private final Context mContext;
    private final GridView mGridView;
    private final boolean mIsEditMode;
    private final AttachViewFactory.onAttachActionListener mListener;
    private ArrayList<AttachInfo> mAttachInfos = new ArrayList<>();
    private boolean mIsLocal;
    private boolean mIsFromDetail;

    public MultiMediaAdapter(Context context, GridView gridView, boolean isEditMode,
                             AttachViewFactory.onAttachActionListener listener) {
        mContext = context;
        mGridView = gridView;
        mIsEditMode = isEditMode;
        mListener = listener;
        mGridView.setAdapter(this);
    }

    /**
     * Screen width minus 32 dp; example: at 1080 px and density 3, 1080 - 96 = 984 px.
     */
    public static int getMultiMediaViewWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels
                - Math.round(32 * context.getResources().getDisplayMetrics().density);
    }

    public void setDisplayAttachInfos(MicroblogInfoExt microblog, ArrayList<AttachInfo> attachInfos,
                                      boolean isLocal, boolean isFromDetail) {
        mAttachInfos = attachInfos;
        mIsLocal = isLocal;
        mIsFromDetail = isFromDetail;
        // An empty list also gets three columns, but the next line hides the grid.
        mGridView.setNumColumns(attachInfos.size() == 1 ? 1 : 3);
        mGridView.setVisibility(attachInfos.isEmpty() ? View.GONE : View.VISIBLE);
        notifyDataSetChanged();
    }

    public AttachViewFactory.AttachViewConfig generateAttachViewConfig() {
        AttachViewFactory.AttachViewConfig config = new AttachViewFactory.AttachViewConfig();
        config.isEditMode = mIsEditMode;
        config.isLocal = mIsLocal;
        config.isInDetail = mIsFromDetail;
        config.scaleType = ImageView.ScaleType.CENTER_CROP;
        int width = getMultiMediaViewWidth(mContext);
        if (mAttachInfos.size() == 1) {
            // For one attachment, the size comes from the helper based on the available width and
            // is used as returned.
            int[] size = MultiMediaDisplayProcess.resizeImageSize(mAttachInfos.get(0), width, mIsLocal, mIsFromDetail);
            config.width = size[0];
            config.height = size[1];
        } else {
            // Example: 984 / 3 - 8 = 320, so each cell is 320 by 320, and integer division drops
            // any remainder.
            config.width = width / 3 - 8;
            config.height = config.width;
        }
        return config;
    }

    @Override
    public int getCount() {
        return mAttachInfos.size();
    }

    @Override
    public AttachInfo getItem(int position) {
        return mAttachInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the attachment type directly, so type values must stay within 0
        // to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return mAttachInfos.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttachInfo info = mAttachInfos.get(position);
        // The list view passes back only a convert view of the same view type, so a reused view
        // matches this item's attachment type.
        AttachViewFactory.AttachView view = convertView instanceof AttachViewFactory.AttachView
                ? (AttachViewFactory.AttachView) convertView : AttachViewFactory.createAttachView(mContext, info.type);
        // Rebuilt for each item, so changes to the flags or the list take effect on the next bind.
        AttachViewFactory.AttachViewConfig config = generateAttachViewConfig();
        // Only image views get explicit cell params; audio and video views keep their own layout.
        if (info.type == 0) {
            ((View) view).setLayoutParams(new AbsListView.LayoutParams(config.width, config.height));
        }
        view.setAttachInfo(info, config);
        view.setAttachActionListener(mListener);
        return (View) view;
    }
}
