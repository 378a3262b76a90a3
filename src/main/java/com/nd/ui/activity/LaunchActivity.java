/*
 * Splash screen that shows the optional LaunchImage, waits about 500 ms on a background task, and
 * then opens either GuideActivity or the page configured as FinishGuidePage. The guide is chosen
 * only when Utils reports no welcome shown yet and GuideImage1 is set.
 */
package com.nd.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.guide.GuideComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.ui.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import lib.dependency.nd.com.guide.R;

/**
 * 判断应该跳转到引导页还是登录页
 */
public class LaunchActivity extends Activity {
	Context mCtx;
	private GuideComponent mCom;
	Intent mIntent;
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.launch_layout_launch);
		// 自定义属性
		mCom = (GuideComponent) AppFactory.instance().getComponent("com.nd.social.greenhandguide");
		String imageName = mCom.getProperty("LaunchImage");
		if(!TextUtils.isEmpty(imageName)) {
			ImageView imageView = (ImageView) findViewById(R.id.iv_splash);
			String currentEnv = ProtocolUtils.getLocalConfig();
			String prePath = ProtocolUtils.getConfigPrePath(this, currentEnv);
			String filePath = "assets://" + prePath + "/" + imageName;
			ImageLoader.getInstance().displayImage(filePath, imageView);
		}

		mCtx = LaunchActivity.this;

	    // doInBackground runs the check and the delay off the main thread; onPostExecute then
	    // opens the next page on the main thread.
	    new LaunchCheckTask().execute();
	}

	/**
	 * 初始化跳转页
	 */
	private class LaunchCheckTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return checkDirectLogin(params);
		}

		@Override
		protected void onPostExecute(Boolean goLoginDirect) {
			openNextPage(goLoginDirect);
		}

		protected Boolean checkDirectLogin(Void... params) {
			// 已显示过欢迎页则直接进入登录页
			Boolean goLoginDirect;
			boolean hasWelcome = Utils.hasShowWelcome(mCtx);

			if (hasWelcome) {
				goLoginDirect = true;
			} else {
				goLoginDirect = false;
			}

			try {
				// Keeps the splash visible for about half a second; an interruption just ends the
				// wait early.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return goLoginDirect;
		}

		protected void openNextPage(Boolean goLoginDirect) {
			String imageName = mCom.getProperty("GuideImage1");// 判断是否有引导页
			// GuideImage1 is required because GuideActivity stops at the first missing image, so
			// without it the guide would have no page.
			if (!goLoginDirect && !TextUtils.isEmpty(imageName)) {
				mIntent = new Intent(LaunchActivity.this, GuideActivity.class);
				startActivity(mIntent);
				finish();// 必须finish
			} else {// 进入登录页
				// Falls back to the login page URL, the same default GuideActivity uses for its
				// finish button.
				String url = mCom.getProperty("FinishGuidePage", "cmp://com.nd.sdp.uc_component/login");
				AppFactory.instance().goPage(LaunchActivity.this, url);
				finish();// 必须finish
			}
		}
	}

}
