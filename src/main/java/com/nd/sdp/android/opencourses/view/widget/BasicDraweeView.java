/*
 * Wraps ImageView so that every constructor records the Context, which loadImageUri later hands to
 * Glide to tie each request to that context.
 */
package com.nd.sdp.android.opencourses.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.sdp.android.module.opencourse.R;

/**
 * Image view that loads its picture from a URI string through Glide, using
 * ele_oc_item_list_defaut_icon as the placeholder.
 */
public class BasicDraweeView extends ImageView {

    public Context context;

    public BasicDraweeView(Context context) {
        super(context);
        initBaseInfo(context);
    }

    public BasicDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseInfo(context);
    }

    public BasicDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBaseInfo(context);
    }

    private void initBaseInfo(Context con) {
        this.context = con;
        // The edit-mode check returns early, but no setup follows it, so layout previews and
        // runtime behave alike.
        if (isInEditMode()) {
            return;
        }
    }

    public void loadImageUri(String uri) {
        // The placeholder shows until Glide finishes, then the result is center-cropped to fill
        // this view; a new call replaces any pending load on this view.
        Glide.with(context).load(uri).placeholder(R.drawable.ele_oc_item_list_defaut_icon).centerCrop().into(this);
    }
}
