package com.nd.sdp.android.opencourses.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.nd.sdp.android.module.opencourse.R;

/**
 * Image view that loads its picture from a URI string through the g_2 call, using
 * ele_oc_item_list_defaut_icon as the drawable argument.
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

    /**
     * Every constructor stores the context here, so loadImageUri works however the view was
     * created.
     */
    private void initBaseInfo(Context con) {
        this.context = con;
        if (isInEditMode()) {
            return;
        }
    }

    public void loadImageUri(String uri) {
        g_2.b(context).a(uri).a(R.drawable.ele_oc_item_list_defaut_icon).c().a(this);
    }
}
