/*
 * ViewPager adapter over a mutable list of training detail tabs. Each tab gives its own title
 * through a string resource id. After setData the caller must notify the adapter so that
 * getItemPosition can report removed tabs and shift the ones that remain.
 */
package com.nd.hy.android.e.train.certification.library.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.hy.android.e.train.certification.library.view.base.BaseEleEtcTrainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训详情页签适配器：页签可增删（考试页签），标题取自各页签
 */
public class EleEtcTrainIntroViewPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    /**
     * Replaced as a whole by setData. The count, the items and the titles all read whatever list
     * is current.
     */
    private List<BaseEleEtcTrainFragment> mFragments;

    public EleEtcTrainIntroViewPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseEleEtcTrainFragment> fragments) {
        super(fm);
        mContext = context;
        mFragments = fragments;
    }

    public void setData(List<BaseEleEtcTrainFragment> fragments) {
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * 已移除的页签返回 POSITION_NONE，ViewPager 才会销毁它
     */
    @Override
    public int getItemPosition(Object object) {
        // The lookup uses equals. A tab that is still present reports its new index, so a tab left
        // after a removal moves to the right place.
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getSubPageTitle returns a resource id, and it is resolved with the adapter's context.
        return mContext.getString(mFragments.get(position).getSubPageTitle());
    }
}
