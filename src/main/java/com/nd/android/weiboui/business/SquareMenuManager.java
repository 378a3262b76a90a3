/*
 * Builds the drop-down list of microblog scopes by merging a square list, fetched through a page
 * command, with a circle list, loaded in a background task, and hands the merged list and the
 * selected scope to a callback. refreshMenuList starts each load at most once per hour, and not
 * while the same load is still running. When needCache is set, cached results are reported first
 * and server results replace them later. Each arrival calls setResult, which recomputes the
 * selection, so init must run before any refresh because setResult uses mCallback and mContext.
 */
package com.nd.android.weiboui.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.android.pagesdk.bean.PageCategory;
import com.nd.android.pagesdk.bean.PageCategoryItem;
import com.nd.android.pagesdk.bean.PageInfo;
import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weibo.bean.user.MicroblogScope;
import com.nd.android.weibo.bean.user.MicroblogScopeList;
import com.nd.android.weiboui.business.cmd.GetWeiboMenuListCmd;
import com.nd.android.weiboui.business.dao.MicroblogScopeDao;
import com.nd.android.weiboui.fragment.microblogList.MicroblogScopeHelper;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.weibo.WeiboLogTool;
import com.nd.android.weiboui.utils.weibo.WeiboSpHelper;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.view.PageDelegate;
import com.nd.weibo.GlobalSetting;
import com.nd.weibo.WeiboComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareMenuManager {
	private static final String TAG = "SquareMenuManager";
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private static final int VALID_TIME = 1000 * 60 * 60;
	public static final String PUBLIC_SQUARE = "cmp://com.nd.social.weibo/weiboPublic";
	public static final String VIRTUAL_ORG = "cmp://com.nd.social.im/virtual_org_select";
	public static final String HANDPICK = "cmp://com.nd.social.weibo/weiboHandpick";
	public static final String HOT = "cmp://com.nd.social.weibo/weiboHotPage";
	public static final String MY_FOLLOW = "cmp://com.nd.social.weibo/weiboMyFollow";
	private Context mContext;
	private List<MicroblogScope> mSquareItemList = new ArrayList<MicroblogScope>(); //广场下拉列表
	private List<MicroblogScope> mCircleItemList = new ArrayList<MicroblogScope>(); //圈子下拉列表
	private SquareMenuCallback mCallback;

	private long mLastRefreshCircleTime; //最后一次刷新圈子列表的时间
	private long mLastRefreshMenuTime; //最后一次刷新菜单项的时间
	private boolean mNeedAddCircleList = false; // 是否需要加圈子
	/**
	 * True from the moment the menu command is posted until done() runs; it stops a second command
	 * being posted in the meantime.
	 */
	private boolean isRefreshMenuList = false; 
	private boolean isRefreshCircleList = false; 

	private GetWeiboMenuListCmd mGetWeiboMenuListCmd;
	private boolean mHasGetSquareListCache = false;  //表明是否已经从缓存拿过总列表
	private boolean mHasGetCircleListCache = false;  //表明是否已经从缓存拿过圈子列表
	
	public SquareMenuManager(){
		mGetWeiboMenuListCmd = new GetWeiboMenuListCmd();
		// The circle list is used only when a circle-list URL is configured; this flag gates both
		// the circle load and the merge in getMenuList.
		mNeedAddCircleList = !TextUtils.isEmpty(WeiboComponent.PROPERTY_CIRCLE_LIST_URL);
	}
	public void init(Context context , SquareMenuCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/**
	 * Zeroing both timestamps makes the next refreshMenuList reload both lists, and clearing the
	 * cache flags lets setResult keep the saved scope alive again.
	 */
	public void reset(){
		mSquareItemList.clear();
		mCircleItemList.clear();
		mLastRefreshCircleTime = 0;
		mLastRefreshMenuTime = 0;
		isRefreshMenuList = false;
		isRefreshCircleList = false;
		mHasGetSquareListCache = false;
		mHasGetCircleListCache = false;
	}

	/**
	 * Square items always come first, then circle items; setResult relies on this order when it
	 * indexes circle items from mSquareItemList.size().
	 */
	private List<MicroblogScope> getMenuList(){
		List<MicroblogScope> menuList = new ArrayList<MicroblogScope>();
		menuList.addAll(mSquareItemList);
		if (mNeedAddCircleList)
			menuList.addAll(mCircleItemList);
		return menuList;
	}

	/**
	 * 刷新圈子列表和总菜单列表
	 */
	public void refreshMenuList(boolean needCache){
		if (!isRefreshMenuList){
			// Example: a refresh 30 minutes ago gives 1,800,000, which is not greater than
			// 3,600,000, so nothing is posted; after construction or reset the timestamp is 0, so
			// the first call loads.
			if (System.currentTimeMillis() - mLastRefreshMenuTime > VALID_TIME){
				isRefreshMenuList = true;				
				new PageDelegate(this).postCommand(mGetWeiboMenuListCmd, new MenuDataListener(needCache), null, true);
			}
		}
		
		// In guest mode the circle list is never loaded.
		if (!isRefreshCircleList && mNeedAddCircleList && !GlobalSetting.isGuestMode()){
			if (System.currentTimeMillis() - mLastRefreshCircleTime > VALID_TIME){
				isRefreshCircleList = true;
				WbAsyncTask.executeOnExecutor(new CircleScopeLoadTask(mContext, needCache), new Void[0]);
			}
		}
	}
	private class MenuDataListener implements IDataRetrieveListener<PageInfo>{
		private boolean needCache = false;
		public MenuDataListener(boolean needCache){
			this.needCache = needCache;
		}
		@Override
		public void onCacheDataRetrieve(PageInfo model, boolean expire) {
			WeiboLogTool.d(TAG, "onCacheDataRetrieve result " + model);			
			// This is set even when needCache is false and the model is ignored, so setResult
			// stops treating an empty square list as "not loaded yet".
			mHasGetSquareListCache = true;
			if (needCache){										
				applyMenuModel(model, true);
			}
		}

		@Override
		public void onServerDataRetrieve(PageInfo model) {
			WeiboLogTool.d(TAG, "onServerDataRetrieve result " + model);
			applyMenuModel(model, false);
			// Only server data stamps the time, so a cached result does not postpone the next
			// hourly reload.
			mLastRefreshMenuTime = System.currentTimeMillis();
		}

		/**
		 * Flattens every item of every category into scopes and drops URIs that getScopeByUri does
		 * not map. A null model or null category list leaves mSquareItemList unchanged.
		 */
		private void applyMenuModel(PageInfo model, boolean isCache){
			if (null != model){				
				//处理广场
				List<MicroblogScope> result = null;
				List<PageCategory> meCategories = model.getCategories();				
				if (meCategories != null) {
					result = new ArrayList<MicroblogScope>();
					for (int i = 0, size = meCategories.size(); i < size; i++) {
						PageCategory category = meCategories.get(i);
						List<PageCategoryItem> meItemInfos = category.getItemInfos();
						if (meItemInfos != null) {
							for (int j = 0, size_j = meItemInfos.size(); j < size_j; j++){
								PageCategoryItem meItemInfo = meItemInfos.get(j);	
								MicroblogScope scope = getScopeByUri(meItemInfo.getTargetUri(), meItemInfo.getItemName());
								if (scope != null)
									result.add(scope);
							}
						}
					}
				}			
				
				if (result != null){
					mSquareItemList = result;
					
					//如果不是从缓存中返回的，且为空,则当前接口已不可用或者数据为空
					if (!isCache && result.isEmpty()){						
						// An empty server result clears the command cache so the stale list is not
						// served from cache again.
						mGetWeiboMenuListCmd.clearCache();//清除本地缓存
					}
				}
			}		
			
			//如果列表为空：缓存数据直接返回，服务器数据则使用默认列表
			if (mSquareItemList.isEmpty()){
				// An empty cached result notifies nobody and waits for the server; an empty server
				// result falls back to the default scope list.
				if (isCache)
					return ;
				mSquareItemList = MicroblogScopeHelper.getDefaultScopeList(mContext);
			}
			setResult();
		}		
		
		@Override
		public void done() {
			WeiboLogTool.d(TAG, "done");			
			// Clearing the flag here lets the next refreshMenuList post again, whether the load
			// succeeded or failed.
			isRefreshMenuList = false;
		}

		@Override
		public void onException(Exception e) {
			WeiboLogTool.d(TAG, " onException ");			

			if (null != e){				
				e.printStackTrace();

				String code = "";
				if (e instanceof DaoException){
					ExtraErrorInfo errorInfo = ((DaoException)e).getExtraErrorInfo();
					if (errorInfo != null)
						code = errorInfo.getCode();
				}

				if (!TextUtils.isEmpty(code)){
					// Only this error code empties the list and stamps the time, so defaults are
					// shown and no retry happens for an hour; other errors keep the current list
					// and leave the time unchanged, so the next refresh retries.
					if (code.equals("MYPAGE/ITEM_NOT_FOUND")){ //如果是接口获取不到数据，将mSquareItemList置为空
						mGetWeiboMenuListCmd.clearCache();//清除本地缓存
						mSquareItemList.clear();
						mLastRefreshMenuTime = System.currentTimeMillis();
					}
				}
			}

			if (mSquareItemList.isEmpty()){
				mSquareItemList = MicroblogScopeHelper.getDefaultScopeList(mContext);
			}

			setResult();
		}
		@Override
		public Handler getCallBackLooperHandler() {
			return null;
		}
		
	}

	//圈子列表异步加载
	private class CircleScopeLoadTask extends WbAsyncTask<Void, List<MicroblogScope>, List<MicroblogScope>> {
		private boolean needCache = false;
		public CircleScopeLoadTask(Context ctx, boolean needCache) {
			super(ctx);			
			this.needCache = needCache;
		}
		@Override
		protected List<MicroblogScope> doInBackground(Void... params) {
			MicroblogScopeDao scopeDao = new MicroblogScopeDao();
			List<MicroblogScope> scopeList = null;
			
			// The cached list is published before the network call so the menu can show it early;
			// it is published even when null, so onProgressUpdate still marks the cache as read.
			if (needCache){				
				scopeList = scopeDao.queryScopeList(GlobalSetting.getUid());			
				this.publishProgress(scopeList);
				MicroblogScopeHelper.updateScopeNameMap(scopeList);
			}
			
			// If the service throws or returns null, scopeList still holds the cached list (or
			// null) and that is what onPostExecute receives.
			try {
				MicroblogScopeList microblogScopeList = MicroblogManager.INSTANCE.getMicroBlogUserService().getMicroblogScopeList(WeiboComponent.PROPERTY_CIRCLE_LIST_URL);
				if (microblogScopeList != null) {
					scopeList = microblogScopeList.getItems();
					if (scopeList != null){
						MicroblogScopeHelper.updateScopeNameMap(scopeList);
						// Stores the server list under the current uid so the next cached read
						// returns it.
						scopeDao.refreshScopeList(GlobalSetting.getUid(), scopeList);
					}
				}
			} catch (DaoException e) {
				e.printStackTrace();	
			} 
			return scopeList;
		}

		@Override
		protected void onProgressUpdate(List<MicroblogScope>...values) {
			super.onProgressUpdate(values);
			List<MicroblogScope> result = values[0];
			mHasGetCircleListCache = true;
			if (result != null){
				mCircleItemList = result;
				setResult();
			}
		}

		@Override
		protected void onPostExecute(List<MicroblogScope> microblogScopes) {
			super.onPostExecute(microblogScopes);
			if (microblogScopes != null){
				mCircleItemList = microblogScopes;
				mLastRefreshCircleTime = System.currentTimeMillis();
				setResult();
			}	
			// Cleared even when the result is null, so a later refresh can try again.
			isRefreshCircleList = false;
		}

	}

	/**
	 * Maps the known target URIs to scopes and names each one with the item's name. The
	 * virtual-org entry appears only when a virtual org name exists. An empty or unknown URI
	 * returns null, and only the public square name is registered with putScopeName.
	 */
	private MicroblogScope getScopeByUri(String uri, String itemName) {
		MicroblogScope scope = null;
		boolean isPublic = false;

		if (!TextUtils.isEmpty(uri)) {
			if (uri.equals(PUBLIC_SQUARE))
			{
				isPublic = true;
				scope = MicroblogScopeHelper.getSquareItem(mContext);
			}
			else if (uri.equals(MY_FOLLOW))
				scope = MicroblogScopeHelper.getFollowItem(mContext);
			else if (uri.equals(HOT))
				scope = MicroblogScopeHelper.getHotMicroblogItem(mContext);
			else if (uri.equals(HANDPICK))
				scope = MicroblogScopeHelper.getHandPickItem(mContext);
			else if(uri.equals(VIRTUAL_ORG) && !TextUtils.isEmpty(VORGManager.getInstance().getVORGName()))
				scope = MicroblogScopeHelper.getVirtualOrgItem(mContext);
		
			if (scope != null){
				scope.scopeName = itemName;
				if (isPublic)
					MicroblogScopeHelper.putScopeName(scope);
			}	
		}
		return scope;
	}

	/**
	 * 设置最终要显示在下拉列表的条目
	 */
	private void setResult(){
		// A scope of type "2" is searched among the circle items, others among the square items.
		// Example: with 3 square and 2 circle items, type "2" scans indexes 3..4 and any other
		// type scans 0..2. If that list is empty and its cache has not been read yet, the current
		// scope is passed through unchanged so a saved selection survives until loading. Otherwise
		// the first isSameBranch match is marked selected, and no match yields null.
		MicroblogScope curScope = mCallback.getCurrentScope();
		MicroblogScope aliveScope = null;

		if (curScope != null){			
			List<MicroblogScope> scopeList = getMenuList(); //从源列表中找到当前选择项，并设置其状态
			int i = 0;
			int size = mSquareItemList.size();
			int size2 = scopeList.size();

			if (curScope.scopeType.equals("2")){
				if (mCircleItemList.isEmpty() && !mHasGetCircleListCache){//这里验证是否已经拿过缓存，那么设置为默认选项的保存下来的scope就不会被清除掉
					aliveScope = curScope;
				}
				i = size;
				size = size2;
			} else {
				if (mSquareItemList.isEmpty() && !mHasGetSquareListCache){
					aliveScope = curScope;
				}
			}
			
			if (aliveScope == null){//如果加载出来的菜单列表找到了当前的项，那么设置为选择项
				for (; i<size; i++){
					MicroblogScope scope = scopeList.get(i);					
					if (curScope.isSameBranch(scope)){
						scope.isSelected = true;
						aliveScope = scope;
						break;
					}
				}
			}
		}

		mCallback.onGetMenuList(getMenuList(), aliveScope);	
	}
	
	/**
	 * 获取保存的上次选择项
	 */
	public MicroblogScope getLastScope(){		
		MicroblogScope microblogScope = null;
		// Reads the JSON written by saveLastScope. The method returns null when nothing is saved
		// or the JSON fails to parse, and a parsed scope is returned already marked selected.
		String scopeJsonStr = WeiboSpHelper.getStringPreference(mContext, "last_microblog_scope", true);
		if (scopeJsonStr != null){
			try {
				JSONObject json = new JSONObject(scopeJsonStr);	
				microblogScope = MicroblogScopeHelper.getMicroblogScope(json);
				microblogScope.isSelected = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}		
		return microblogScope;
	}
	
	/**
	 * 保存选择项到本地sp
	 */
	public void saveLastScope(MicroblogScope scope){
		if (scope != null){
			// A null scope removes the stored entry, so getLastScope then returns null.
			WeiboSpHelper.saveStringPreference(mContext, "last_microblog_scope", true, MicroblogScopeHelper.toJsonObject(scope).toString());
		} else
			WeiboSpHelper.removePreference(mContext, "last_microblog_scope", true);
	}

	/**
	 * getCurrentScope is read on every setResult, and onGetMenuList receives a freshly built
	 * merged list each time.
	 */
	public interface SquareMenuCallback{
		void onGetMenuList(List<MicroblogScope> scopeList, MicroblogScope selectedScope);
		MicroblogScope getCurrentScope();
	}
}
