/*
 * A HorizontalScrollView with just the plain and layout-inflation constructors, so it can be
 * declared in XML.
 */
package com.nd.social.component.news.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scrolling row of the news category tabs.
 */
public class NDHorizontalScrollView extends HorizontalScrollView {

    public NDHorizontalScrollView(Context context) {
        super(context);
    }

    public NDHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
