// Stand-in for the in-house picture viewer's entry: shows the viewer over the Activity's content.
package com.nd.android.sdp.common.photoviewpager;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.util.ArrayList;

public class PhotoViewPagerManager {

    public static PhotoViewPagerFragment startView(FragmentActivity activity, ImageView from, ArrayList<Info> infos,
                                                   int position, Callback callback) {
        PhotoViewPagerFragment fragment = new PhotoViewPagerFragment();
        fragment.mInfos = infos;
        fragment.mStartPosition = position;
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, PhotoViewPagerFragment.class.getName())
                .addToBackStack(PhotoViewPagerFragment.class.getName())
                .commit();
        return fragment;
    }
}
