/*
 * Shows one attachment image with a GIF marker and a delete button. setAttachInfo stores the
 * attachment and config, picks the load path from the config flags, sizes and scales the image,
 * and hands the path to the image loader. Taps on the image or the delete button go to the
 * listener given to setAttachActionListener, so no tap has any effect until it is set. A tap on
 * the image first asks the listener whether it intercepts, and only otherwise falls back to
 * onAttachItemClick.
 */
package com.nd.android.weiboui.widget.weibo.attachView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.android.weiboui.utils.common.ImageUtils;
import com.nd.android.weiboui.widget.weibo.attachView.AttachViewFactory.AttachView;
import com.nd.android.weiboui.widget.weibo.attachView.AttachViewFactory.AttachViewConfig;
import com.nd.android.weiboui.widget.weibo.attachView.AttachViewFactory.onAttachActionListener;
import com.nd.weibo.GlobalSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AttachImageView extends RelativeLayout implements View.OnClickListener, AttachView {

    private static final String TAG = "AttachImageView";

    private AttachInfo mAttachInfo;
    private ImageView mIvContent;
    private ImageView mIvFlag;
    private ImageButton mIbDelete;

    private AttachViewConfig mAttachViewConfig;

    public AttachImageView(Context context) {
        this(context, null);
    }

    public AttachImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Inflates with this view as parent, so the three children found below exist before any
        // setter runs.
        inflate(getContext(), R.layout.weibo_view_attch_image, this);
        mIvContent = (ImageView) findViewById(R.id.ivContent);
        mIvFlag = (ImageView) findViewById(R.id.ivFlag);
        mIbDelete = (ImageButton) findViewById(R.id.ibDelete);

        mIvContent.setOnClickListener(this);
        mIbDelete.setOnClickListener(this);

    }

    @Override
    public void setAttachInfo(AttachInfo attachInfo, AttachViewConfig attachViewConfig) {
        // Null input leaves the view and its stored attachment unchanged.
        if (attachInfo == null || attachViewConfig == null) {
            return;
        }
        mAttachInfo = attachInfo;
        mAttachViewConfig = attachViewConfig;

        String path = null;
        if (mAttachViewConfig.isEditMode || mAttachViewConfig.isLocal) {
            path = "file://" + attachInfo.getUri();
        } else {
            if (mAttachViewConfig.isInDetail) {
                path = attachInfo.getImageOriginalWithJpg();
            } else {
                if (ImageUtils.isGifForWeibo(attachInfo.imageExt, attachInfo.getUri())) {
                    path = attachInfo.getImageThumbUrlWithJpg();
                } else {
                    path = attachInfo.getImageThumbUrl();
                }
            }
        }

        mIbDelete.setVisibility(mAttachViewConfig.isEditMode ? VISIBLE : GONE);

        // Tagging with the load path lets a parent find this image with findViewWithTag, as the
        // multimedia holder does when it opens the pager.
        mIvContent.setTag(path);
        // Reset on each call so a scale type from an earlier config doesn't carry over when the
        // new config has none. Width and height below are changed only when positive; otherwise
        // they keep their current layout values.
        mIvContent.setScaleType(ScaleType.FIT_CENTER);
        if (mAttachViewConfig.width > 0) {
            mIvContent.getLayoutParams().width = attachViewConfig.width;
        }
        if (mAttachViewConfig.height > 0) {
            mIvContent.getLayoutParams().height = attachViewConfig.height;
        }
        if (mAttachViewConfig.scaleType != null) {
            mIvContent.setScaleType(attachViewConfig.scaleType);
        }

        if (ImageUtils.isGifForWeibo(mAttachInfo.imageExt, mAttachInfo.getUri())) {
            mIvFlag.setVisibility(VISIBLE);
        } else {
            mIvFlag.setVisibility(GONE);
        }

        ImageLoader.getInstance().displayImage(path, mIvContent, GlobalSetting.getWeiboCacheOpt());
    }

    @Override
    public void onClick(View v) {
        if (mAttachActionListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ivContent) {
            // A true return means the listener handled the tap, and the local fallback is skipped.
            boolean intercept = mAttachActionListener.onAttachItemClick(this, mAttachInfo);
            if (!intercept) {
                onAttachItemClick();
            }
        } else if (id == R.id.ibDelete) {
            mAttachActionListener.onAttachDelete(mAttachInfo);
        }
    }

    @Override
    public void onAttachItemClick() {

    }

    private onAttachActionListener mAttachActionListener;

    @Override
    public void setAttachActionListener(onAttachActionListener itemListener) {
        mAttachActionListener = itemListener;
    }
}
