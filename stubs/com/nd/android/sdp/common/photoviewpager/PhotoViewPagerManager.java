// Stand-in for the photo viewer library: opens the viewer over the activity on the given item.
package com.nd.android.sdp.common.photoviewpager;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.util.ArrayList;

public class PhotoViewPagerManager {

    public static PhotoViewPagerFragment startView(FragmentActivity activity, ImageView entryView,
                                                   ArrayList<Info> infos, int position, Callback callback) {
        PhotoViewPagerFragment fragment = PhotoViewPagerFragment.newInstance(infos, position, callback);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, PhotoViewPagerFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
        return fragment;
    }
}
