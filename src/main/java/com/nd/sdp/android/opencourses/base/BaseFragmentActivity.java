/*
 * Base for activities that host a single fragment of type F: after the parent's onBaseCreate, it
 * builds the fragment container for a toolbar activity from the layout that getContainerLayout
 * returns.
 */
package com.nd.sdp.android.opencourses.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.frame.view.AbsSingleFragmentActivity;
import com.nd.hy.android.hermes.frame.view.util.FragmentUtils;
import com.nd.sdp.android.module.opencourse.R;

public abstract class BaseFragmentActivity<F extends Fragment>  extends AbsSingleFragmentActivity<F> {

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// This runs after super, so the parent's setup is finished first, and a subclass can
		// override getContainerLayout to supply another layout.
		FragmentUtils.generateContainerForToolbarActivity(this,getContainerLayout());
	}

	/**
	 * 布局定义
	 */
	protected  int getContainerLayout(){
		return R.layout.ele_oc_activity_frg_container;
	}
}
