/*
 * Runs favorite operations from CollectUtils off the main thread. Each static entry point creates
 * a new AsyncTask and runs it on one shared cached thread pool; the listener is called from
 * onPostExecute on the main thread. A lookup always reports success as true, even when the result
 * is null; adding reports success only when the returned info is marked as favorite; cancelling
 * passes null info together with its boolean result.
 */
package com.nd.social.component.news.service;

import android.os.AsyncTask;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.social.news.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.CollectUtils;
import utils.CollectUtils.FavoriteInfo;

/**
 * @Description : 新闻Service
 */
public class NewsTaskService{

	/**
	 * A cached pool lets these tasks run in parallel instead of on AsyncTask's serial default
	 * executor; threads are created when needed and reused.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * 获取新闻收藏信息
	 */
	public static void getCollectionInfo(String id, OnFavoriteInfoResult onFavoriteInfoResult){
		GetCollectionInfoTask getCollectionInfoTask = new GetCollectionInfoTask(onFavoriteInfoResult);
		getCollectionInfoTask.executeOnExecutor(executor, new String[]{id});
	}

	/**
	 * 做一次收藏
	 */
	public static void doCollect(String voteId, String linkWebUrl, String dentryid, String title, String content, OnFavoriteInfoResult onFavoriteInfoResult){
		DoCollectTask doCollectTask = new DoCollectTask(onFavoriteInfoResult);
		// The array order is voteId, linkWebUrl, title, dentryid, content, and buildFavoriteInfo
		// reads it by position, so reordering here changes which CollectUtils argument gets each
		// value.
		doCollectTask.executeOnExecutor(executor, new String[]{voteId, linkWebUrl, title, dentryid, content});
	}

	/**
	 * 取消收藏
	 */
	public static void cancelCollect(long fid, OnFavoriteInfoResult onFavoriteInfoResult){
		CancelCollectTask cancelCollectTask = new CancelCollectTask(onFavoriteInfoResult);
		cancelCollectTask.executeOnExecutor(executor, new Long[]{fid});
	}

	public interface OnFavoriteInfoResult {
		void onFavoriteInfo(CollectUtils.FavoriteInfo favoriteInfo, boolean isActionSuc);
	}

	static class GetCollectionInfoTask extends AsyncTask<String, Void, CollectUtils.FavoriteInfo> {
		private OnFavoriteInfoResult resultListener;

		public GetCollectionInfoTask(OnFavoriteInfoResult result) {
			resultListener = result;
		}

		@Override
		protected FavoriteInfo doInBackground(String... params) {
			// A wrong argument count yields null, which onQueryResult still delivers with success
			// true.
			if (params == null || params.length != 1) {
				return null;
			}
			FavoriteInfo info = queryFavoriteInfo(params[0]);
			return info;
		}

		protected FavoriteInfo queryFavoriteInfo(String... params) {
			// The module key is the same literal as NewsConfig.KEY_NAMESPACE.
			FavoriteInfo info = CollectUtils.getFavoriteInfo("com.nd.social.news", params[0]);
			return info;
		}

		@Override
		protected void onPostExecute(FavoriteInfo info) {
			super.onPostExecute(info);
			onQueryResult(info);
		}

		protected void onQueryResult(FavoriteInfo info) {
			if (null != resultListener) {
				resultListener.onFavoriteInfo(info, true);
			}
		}
	}

	static class DoCollectTask extends AsyncTask<String, Void, FavoriteInfo>{
		private OnFavoriteInfoResult resultListener;

		public DoCollectTask(OnFavoriteInfoResult result){
			resultListener = result;
		}

		@Override
		protected FavoriteInfo doInBackground(String... params) {
			if (params == null || params.length != 5){
				return null;
			}
			FavoriteInfo info = buildFavoriteInfo(params);
			return info;
		}

		protected FavoriteInfo buildFavoriteInfo(String... params){
			FavoriteInfo info = CollectUtils.addFavorite(
				"com.nd.social.news",
				params[0],
				AppFactory.instance().getApplicationContext().getString(R.string.news_module_display_name),
				"news_default_icon.png",
				"cmp://com.nd.social.news/newsDetail?newsid=" + params[0],
				params[1], params[2], params[3], R.drawable.news_menu_item_def_img,params[4]);
			return info;
		}


		@Override
		protected void onPostExecute(FavoriteInfo info) {
			super.onPostExecute(info);
			onDoCollectResult(info);
		}

		/**
		 * 做收藏结果
		 */
		protected void onDoCollectResult(FavoriteInfo favoriteInfo){
			if(null != resultListener) {
				// Success needs both a non-null result and isFavorite() returning true; a null
				// result gives false.
				boolean isActionSuc = (null != favoriteInfo && favoriteInfo.isFavorite());
				resultListener.onFavoriteInfo(favoriteInfo, isActionSuc);
			}
		}
	}

	static class CancelCollectTask extends AsyncTask<Long, Void, Boolean>{
		private OnFavoriteInfoResult resultListener;

		public CancelCollectTask(OnFavoriteInfoResult result){
			resultListener = result;
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			if (params == null || params.length != 1){
				// A null result here is reported as failure by onCancelCollectResult.
				return null;
			}
			Boolean isCancelSuc = requestCancelCollect(params[0]);
			return isCancelSuc;
		}

		protected Boolean requestCancelCollect(Long... params){
			Boolean isCancelSuc = CollectUtils.cancelFavorite(params[0]);
			return isCancelSuc;
		}


		@Override
		protected void onPostExecute(Boolean isActionSuc) {
			super.onPostExecute(isActionSuc);
			onCancelCollectResult(isActionSuc);
		}

		protected void onCancelCollectResult(Boolean isActionSuc){
			if(null != resultListener) {
				// The null check avoids unboxing a null Boolean, so both null and false count as
				// failure.
				boolean isActionSucex = (null != isActionSuc && isActionSuc);
				resultListener.onFavoriteInfo(null, isActionSucex);
			}
		}
	}
}
