/*
 * Base activity for a screen with a shared header and one child fragment. It uses a fixed layout
 * and lets the parent set up and bind views. It then styles the header, with a back button that
 * finishes the activity and a title from getTitleId. Finally it attaches the fragment found by
 * tag, or a new one from the subclass.
 */
package com.nd.hy.android.course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.course.R;
import com.nd.hy.android.course.utils.FragmentUtil;

public abstract class BaseNavigationActivity<F extends Fragment> extends BaseEleActivity {

    protected SimpleHeader mHeaderView;

    protected F mFragment;


    @Override
    protected int getLayoutId() {
        // The layout must contain ele_simple_header, which initHeaderView casts to SimpleHeader.
        return R.layout.course_cs_activity_common_header;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Super must run first so the layout exists before the header is looked up.
        super.onBaseCreate(savedInstanceState);
        initHeaderView();
        onAttachFragment();//添加子fragment
    }

    /**
     * 关联fragment。
     */
    protected void onAttachFragment() {
        String tag = getFragmentTag();
        // Reusing a fragment already registered under the tag avoids adding a second instance
        // after the activity is recreated.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);// 单个界面只有一个fragment
        if (fragment == null) {
            mFragment = onCreateFragment();
        } else {
            mFragment = (F) fragment;
        }
        // The same tag is passed again so the next lookup finds this fragment.
        FragmentUtil.addFragmentToContentView(this, mFragment, getFragmentTag());
    }


    protected abstract F onCreateFragment();


    /**
     * Subclasses may override this; the value is used both for the lookup and for the add.
     */
    protected String getFragmentTag() {
        return "SingleFragment";
    }

    /**
     * 标题的字符串资源id
     */
    protected abstract int getTitleId();

    private void initHeaderView() {
        mHeaderView = (SimpleHeader) findViewCall(R.id.ele_simple_header);
        mHeaderView.setBackgroundResource(R.drawable.ele_include_toolbar_bg);
        // The right padding of 20 is in raw pixels, not dp.
        mHeaderView.setPadding(0, 0, 20, 0);
        mHeaderView.getCenterView().setTextColor(getResources().getColor(R.color.course_include_toolbar_title_color));


        // 左视图
        mHeaderView.bindLeftView(R.drawable.ele_icon_common_back_selector, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getTitleId must return a string resource id.
        mHeaderView.setCenterText(getTitleId());

        mHeaderView.getRightView().setGravity(Gravity.CENTER);
        mHeaderView.getRightView().setTextColor(getResources().getColor(R.color.course_download_manager_right_button));
    }


}
