/*
 * Shows hot posts as a tab strip over a pager, with one list page per hot type. onCreate reads the
 * intent extras and sizes the type array in initView. It then fills the tab titles and types,
 * either from server entries passed in the intent or from the component's configured type list,
 * falling back to four built-in tabs, and finally picks the starting tab. The pager adapter reads
 * the same mHotTypes and mHotWbInfos, so getCount follows the array length, which
 * initServerTabsName may shrink.
 */
package com.nd.android.weiboui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.weibo.bean.hot.HotWbTopInfo;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.fragment.microblogList.HotMicroblogListFragment;
import com.nd.android.weiboui.utils.common.DateUtils;
import com.nd.android.weiboui.widget.hottop.IndicatorTabBar;
import com.nd.weibo.WeiboComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 热门微博
 *
 */
public class HotWeiboActivity extends WeiboBaseActivity {

	private IndicatorTabBar mIndicatorTabBar;
	private ViewPager mViewPager;
	/** 初始显示的热门类型 */
	private int mInitShowHotType;
	/** tab对应的热门类型 */
	private int[] mHotTypes;
	/** 显示的Tab名称 */
	private List<String> tabNames;
	/** 服务端给的条目 */
	private ArrayList<HotWbTopInfo> mHotWbInfos = new ArrayList<>();
	/** tab最多列数 */
	private static final int MAX_COLUMN = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_activity_hot_weibo);

		getIntentData();

		initView();

		// Server entries take priority. initView must already have run, because both branches
		// write into the mHotTypes array it allocates.
		if (mHotWbInfos.size() > 0) {
			initServerTabsName();
		} else {
			initLocalTabsName();
		}

		mIndicatorTabBar.initView(tabNames, true);

		mViewPager.setAdapter(new HotWeiboPagerAdapter(getSupportFragmentManager()));

		// Looks for the tab whose type equals the requested one. For example, requesting 3 with
		// types {0,1,3,5} selects index 2, while a type not in the array stays on the first tab.
		int nInitCurrentIndex = 0;
		boolean bMatch = false;
		int nCount = mHotTypes.length;
		for (int i = 0; i< nCount; i++) {
			if (mInitShowHotType == mHotTypes[i]) {
				bMatch = true;
				nInitCurrentIndex = i;
				break;
			}
		}
		if (!bMatch) {
			nInitCurrentIndex = 0;
		}
		mViewPager.setCurrentItem(nInitCurrentIndex);

	}

	private void getIntentData() {
		//热门的传回 默认0
		mInitShowHotType = getIntent().getIntExtra("hotType",0);
		//服务端给的热门微博
		@SuppressWarnings("unchecked")
		ArrayList<HotWbTopInfo> hotWbTopInfos = (ArrayList<HotWbTopInfo>) getIntent().getSerializableExtra("hot_weibo_infos");
		if (hotWbTopInfos != null) {
			mHotWbInfos.clear();
			mHotWbInfos.addAll(hotWbTopInfos);
		}
	}

	private void initView() {
		// The tab count comes from the component's hot type list; when that list is empty, four
		// slots are reserved for the built-in tabs. The indicator's column limit is set from this
		// length before any trimming.
		int nServerHotWbMax = WeiboComponent.getHotTypeList().size();
		if (WeiboComponent.getHotTypeList().size() == 0) {
			nServerHotWbMax = HotWeiboActivity.MAX_COLUMN;
		}
		mHotTypes = new int[nServerHotWbMax];

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.weibo_hot_weibo);

		mViewPager = (ViewPager) findViewById(R.id.vp_hot_weibo);
		mViewPager.setOffscreenPageLimit(2);
		mIndicatorTabBar = (IndicatorTabBar) findViewById(R.id.tab_indicator);
		mIndicatorTabBar.setViewPager(mViewPager);
		mIndicatorTabBar.setMaxColumn(mHotTypes.length);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the history action handled in onOptionsItemSelected, and the empty title
		// leaves only the icon showing.
		final MenuItem sendConfirm = menu.add(0, 1, 100, "");
		sendConfirm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		sendConfirm.setIcon(R.drawable.selector_top_icon_history);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Passes the current tab types so the history screen works with the same
				// categories.
				HistoryListActivity.start(this,mHotTypes);
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * 初始化默认热门类型
	 */
	private void initLocalTabsName() {
		int nServerHotWbCount = WeiboComponent.getHotTypeList().size();
		// The fixed fallback fills exactly the four slots that initView reserves when the
		// component list is empty.
		if (nServerHotWbCount == 0) {
			mHotTypes[0] = 0;//日榜
			mHotTypes[1] = 1;//周榜
			mHotTypes[2] = 3;//季榜
			mHotTypes[3] = 5;//年榜
		} else {
			for (int i = 0; i < nServerHotWbCount; i++) {
				mHotTypes[i] = WeiboComponent.getHotTypeList().get(i);
			}
		}

		tabNames = new ArrayList<String>(mHotTypes.length);
		for (int i = 0, count = mHotTypes.length; i < count; i++) {
			tabNames.add(getTabNameByHotType(mHotTypes[i]));
		}

	}

	/**
	 * 取得tab tip 标题
	 * @param hotWeiboType 热门类型
	 * @return tab标题
	 */
	private String getTabNameByHotType(int hotWeiboType) {
		// Types without a case, such as 4, fall back to the day label.
		String tabName = "";
		switch(hotWeiboType) {
		case 0:
			tabName = getString(R.string.weibo_hot_list_day);
			break;
		case 1:
			tabName = getString(R.string.weibo_hot_list_week);
			break;
		case 2:
			tabName = getString(R.string.weibo_hot_list_month);
			break;
		case 3:
			tabName = getString(R.string.weibo_hot_list_quarter);
			break;
		case 5:
			tabName = getString(R.string.weibo_hot_list_year);
			break;
		default:
			tabName = getString(R.string.weibo_hot_list_day);
			break;
		}
		return tabName;
	}

	/**
	 * 服务端热门微博
	 */
	private void initServerTabsName() {

		tabNames = new ArrayList<>();
		int length = mHotWbInfos.size();
		// The loop stops at the shorter of the tab count and the server entry count. Extra entries
		// are ignored, and with fewer entries than tabs the tabs are cut to the entries.
		for(int i=0;i<mHotTypes.length && i <length;i++){
			tabNames.add(mHotWbInfos.get(i).getTitle());
			mHotTypes[i] = mHotWbInfos.get(i).getSecType();
		}
		// Trims the type array to the number of titles so getCount matches the tab names. For
		// example, four slots and two server entries leave two tabs.
		mHotTypes = Arrays.copyOf(mHotTypes, tabNames.size());
	}

	class HotWeiboPagerAdapter extends FragmentPagerAdapter {

		public HotWeiboPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int hotType = 0;
			// With server entries the type is read from the entry at the same position, which
			// lines up with mHotTypes after initServerTabsName.
			if (mHotWbInfos.size() > 0) {
				hotType = mHotWbInfos.get(position).getSecType();
			} else {
				hotType = mHotTypes[position];
			}

			long startTime = 0L;
			// Only type 5 gets a start time: midnight on January 1 of the current year, in the
			// device's default time zone. Every other type passes 0.
			if (hotType == 5) { //年榜默认在1月1号
				Calendar calendar = Calendar.getInstance();
				calendar.set(DateUtils.getCurrentYear(), 0, 1, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				startTime = calendar.getTime().getTime();
			}

			return HotMicroblogListFragment.getInstance(hotType, startTime, true);
		}

		@Override
		public int getCount() {
			return mHotTypes.length;
		}

	}

}
