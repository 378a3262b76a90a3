/*
 * Shows a paged list of open courses below two list headers, a tag filter and a course-type
 * selector, plus a floating bar that appears once the list scrolls past its first row. At startup
 * the views are built, then tag data and a store query are requested. Both the tag-load success
 * and failure callbacks request the first network page. Each filter change (header tag, floating
 * tag, type, jump event, later resumes) goes through onRefresh, which resets pageIndex and clears
 * mList before requesting again. Scrolling to the bottom requests the next page. The floating bar
 * switches between a one-line text form and an expanded form holding a second tag view and
 * courseTypeView, with isOpen tracking which form is showing.
 */
package com.nd.sdp.android.opencourses.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.search.tag.view.adapter.EleSearchCategoryAdapter;
import com.nd.hy.android.search.tag.view.widget.SearchTagView;
import com.nd.sdp.android.module.opencourse.R;
import com.nd.sdp.android.opencourses.base.BaseFragment;
import com.nd.sdp.android.opencourses.model.OpenCourseEntry;
import com.nd.sdp.android.opencourses.model.OpenCourseListItem;
import com.nd.sdp.android.opencourses.service.OpenCourseStore;
import com.nd.sdp.android.opencourses.view.base.RecyclerViewHeaderFooterAdapter;
import com.nd.sdp.android.opencourses.view.widget.OpenCourseTypeView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OpenCourseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		SearchTagView.OnLoadTagListener, OpenCourseTypeView.TypeListener {

	/**
	 * Category key passed to tagView.requestNetWorkData when loading the filter tags.
	 */
	private static final String CUSTOM_TYPE = "auxo-open-course";
	/**
	 * Number of courses per network request. It is also the divisor for the pageIndex cap in the
	 * result handler.
	 */
	private static final int PAGE_SIZE = 20;

	public static final OpenCourseFragment newInstance() {
		return new OpenCourseFragment();
	}

	// 是否正在加载更多
	private boolean isLoadingMore;
	// 课程列表数据
	private List<OpenCourseListItem> mList = new ArrayList<>();
	// 课程页面下拉刷新控件
	private SwipeRefreshLayout mSwipeRefreshLayout;
	// 课程列表
	private RecyclerView mRecyclerView;
	// RecyclerView布局管理器
	private LinearLayoutManager mLayoutManager;
	// RecyclerView适配器
	private RecyclerViewHeaderFooterAdapter mAdapter;
	/**
	 * Holds the same mList reference, and setData is called again after every change to the list.
	 */
	private OpenCourseListIntermediary intermediary;
	// 标签数据和头部类别标签显示数据,type=0综合,type=1最新,type=2最热
	private String[] tags = null;
	/**
	 * Title of the current tag filter, shown in the floating text. doJump sets it to null and
	 * refills it only when a tag is given.
	 */
	private String tagString;
	/**
	 * Sort type, 0, 1 or 2. It is set by remoteTypeData or doJump, sent with every network
	 * request, and selects the suffix in setFloatText.
	 */
	private int type;
	// 请求页面index
	private int pageIndex = 0;
	// 课程总数目
	private int totalCount;

	// 头部控件
	private EleSearchCategoryAdapter tagHeaderAdapter;
	private SearchTagView tagView;
	private OpenCourseTypeView courseTypeView;

	// 底部控件
	private View footerView;
	private RelativeLayout footerRootView;
	private TextView footerText;
	private ProgressBar footerProgressBar;

	// 悬浮控件
	private RelativeLayout flotView;
	private TextView flotText;
	private SearchTagView flotTagView;
	private EleSearchCategoryAdapter tagAdapter;
	private ScrollView scrollView;

	/**
	 * True while the floating bar is in its expanded form. The scroll listener forces it back to
	 * false.
	 */
	private boolean isOpen = false;
	/**
	 * Measured only while 0, then reused on later expansions. setListFlot may lower
	 * orginTagHeight, and the lowered value stays for every later expansion.
	 */
	private int orginTagHeight;
	private int orginTypeHeight;
	private View lineView;

	/**
	 * Set by doJump and consumed by doScroll when the next network page arrives.
	 */
	private boolean isJump = false;
	// 首次进入时列表由标签加载回调请求
	private boolean isFirstResume = true;
	// 当前课程列表请求
	private Subscription mSubscription;

	@Override
	protected int getLayoutId() {
		return R.layout.ele_oc_frg_main;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume skips the reload because the tag-load callback already requests page 0.
		// It only fills the floating text.
		if (isFirstResume) {
			isFirstResume = false;
			setFloatText(tagString);
			return;
		}
		reFreshTagAndList();
	}

	@Override
	public void onDestroyView() {
		// Cancels any pending request so its callbacks do not touch views after they are
		// destroyed.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroyView();
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {

		// Views must exist before loading: loadData uses tagView, and the result callbacks use the
		// refresh layout, adapter and footer.
		bindingView();
		loadData();
	}

	private void loadData() {
		loadTagViewData();
		loadCourseData();
	}

	private void bindingView() {
		// Order matters here. The tag, type and footer views must exist before initView adds them
		// to the adapter. initFlotView then registers tagView's listeners again through
		// setLisener.
		initTagView();
		initTypeView();
		initFooterView();
		initView();

		initFlotView();

	}

	@ReceiveEvents(name = { "EVENT_TAG_KEY_RETURN" })
	private void appKeyGet() {
	}

	private void initTypeView() {
		courseTypeView = new OpenCourseTypeView(getActivity());
		courseTypeView.setTypeListener(this);
		courseTypeView.setBackgroundColor(Color.WHITE);
	}

	private void initView() {

		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.el_oc_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rl_contents);
		mLayoutManager = new LinearLayoutManager(AppContextUtil.getContext());

		intermediary = new OpenCourseListIntermediary(this.mList, getActivity());
		mAdapter = new RecyclerViewHeaderFooterAdapter(this.mLayoutManager, intermediary);
		mAdapter.addHeader(tagView);
		mAdapter.addHeader(courseTypeView);
		mAdapter.addFooter(footerView);

		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		// On each scroll-state change this decides whether to load more or show the no-more
		// footer, shows the floating bar once the first header is off screen, and collapses the
		// bar to its text form.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
				// The footer is left out of this count. For example, with 2 headers and 20 courses
				// the total is 22, so the last course at position 21 triggers the load.
				int totalItemCount = mAdapter.getIntermediaryItemCount() + mAdapter.getHeaderCount();
				// 判断是否滚动到底部
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= (totalItemCount - 1) && !isLoadingMore && totalCount > mList.size()) {
					isLoadingMore = true;
					loadMore();
				} else if (totalCount == mList.size()) {
					showNoMoreView();
				}
				// Position 0 is the tagView header, so the bar appears as soon as that header is
				// not the first visible row.
				if (mLayoutManager.findFirstVisibleItemPosition() > 0) {
					flotView.setVisibility(View.VISIBLE);
				} else {
					flotView.setVisibility(View.GONE);
					//当悬浮List消失后变为悬浮text，重置flot变量。
					isOpen = false;
				}

				// Repeats setTextFlot's steps, so every scroll-state change collapses the bar to
				// its text form even if it was expanded.
				flotView.removeAllViews();
				flotView.removeView(scrollView);
				flotView.removeView(courseTypeView);
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ele_oc_flot_height));

				flotView.setLayoutParams(params);
				flotView.addView(flotText);
				flotView.addView(lineView);

				flotView.setBackgroundColor(Color.WHITE);

				// Restores the full opacity that setListFlot lowers to 220.
				courseTypeView.getBackground().setAlpha(255);
				isOpen = false;

			}
		});
		initListView();
	}

	private void initListView() {
		intermediary.setData(mList);
		mAdapter.notifyDataSetChanged();
	}

	private void initFlotView() {

		flotView = (RelativeLayout) mRootView.findViewById(R.id.ll_flot_view);
		// Inflated without a parent, so its layout params are set by hand to centre it in the bar.
		flotText = (TextView) LayoutInflater.from(this.getActivity()).inflate(R.layout.ele_oc_flot_text, null);
		final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		flotText.setLayoutParams(textParams);
		flotView.addView(flotText);

		setLineView();
		flotView.setVisibility(View.GONE);
		// The bar is clickable in both forms. Each click switches to the other form and flips
		// isOpen.
		flotView.setOnClickListener(new View.OnClickListener() {
			//悬浮tag部分的两种形态的点击事件
			@Override
			public void onClick(View v) {
				//悬浮TextView的点击事件
				if (isOpen) {
					setTextFlot();
					isOpen = false;
				} else {
					//悬浮ListView的点击事件
					setListFlot();
					isOpen = true;
				}
			}
		});
		setLisener();

	}

	private void initFooterView() {

		// Inflated once and kept as the adapter footer. Loading and no-more states only change the
		// visibility and text of its parts.
		footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.ele_oc_footer_view, null);
		footerRootView = (RelativeLayout) footerView.findViewById(R.id.oc_footer_view);
		footerText = (TextView) footerView.findViewById(R.id.tv_foot_message);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pb_foot_loader);


	}

	private void initTagView() {

		tagView = new SearchTagView(getActivity());
		tagHeaderAdapter = new EleSearchCategoryAdapter(this.getActivity());
		tagView.setAdapter(tagHeaderAdapter);
		tagView.setOnSelectChangeListener();
		tagView.setOnLoadTagListener(this);
		//配置tag点击后的的回调事件
		tagView.setOnSelectChangeListener(new SearchTagView.OnSelectChangeListener() {
			@Override
			public void onSelectChangeListener(List<String> selectedTagIds, String FilterConditionTitle, String defaultTag) {

				if (!mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(true);
				}
				if (selectedTagIds != null) {
					// The selected ids are copied into a new array. If selectedTagIds is null, the
					// previous tags stay in effect.
					tags = new String[selectedTagIds.size()];
					for (int i = 0; i <= selectedTagIds.size() - 1; i++) {
						tags[i] = selectedTagIds.get(i);
					}
				}
				pageIndex = 0;
				tagString = FilterConditionTitle;
				setFloatText(tagString);
				mRecyclerView.scrollToPosition(0);
				flotView.setVisibility(View.GONE);
				onRefresh();

			}
		});
		tagView.setBackgroundColor(Color.WHITE);

	}

	private void loadTagViewData() {

		tagView.requestNetWorkData(CUSTOM_TYPE);
	}

	private void initFlotTagView() {
		// A new ScrollView and SearchTagView are built on every expansion. Both tag adapters
		// receive tagView's data list, so the floating copy shows the same tags.
		scrollView = new ScrollView(this.getActivity());
		// The id is needed because courseTypeView is placed BELOW this view in setListFlot.
		scrollView.setId(R.id.ele_oc_flot_scroll_view_id);
		flotTagView = new SearchTagView(getActivity());
		tagAdapter = new EleSearchCategoryAdapter(this.getActivity());
		tagHeaderAdapter.setDataList(tagView.getDataList());
		tagView.setAdapter(tagHeaderAdapter);
		flotTagView.setAdapter(tagAdapter);
		flotTagView.setOnSelectChangeListener();
		flotTagView.setOnLoadTagListener(this);
		//配置tag点击后的的回调事件
		flotTagView.setOnSelectChangeListener(new SearchTagView.OnSelectChangeListener() {
			@Override
			public void onSelectChangeListener(List<String> selectedTagIds, String FilterConditionTitle, String defaultTag) {

				if (selectedTagIds != null) {
					tags = new String[selectedTagIds.size()];
					for (int i = 0; i <= selectedTagIds.size() - 1; i++) {
						tags[i] = selectedTagIds.get(i);
					}
				}
				tagString = FilterConditionTitle;
				reFreshTagAndList();
			}
		});
		tagAdapter.setDataList(tagView.getDataList());
		flotTagView.setBackgroundColor(Color.WHITE);
		flotTagView.getBackground().setAlpha(220);
	}

	private void reFreshTagAndList() {
		// This is skipped until initView has run. Every later resume reloads the first page.
		if (mSwipeRefreshLayout != null) {
			if (!mSwipeRefreshLayout.isRefreshing()) {
				mSwipeRefreshLayout.setRefreshing(true);
			}
			// onRefresh at the end clears mList and requests page 0 with the current tags and
			// type.
			setFloatText(tagString);
			mRecyclerView.scrollToPosition(0);
			flotView.setVisibility(View.GONE);
			onRefresh();
		}

	}

	/**
	 * Registers the load and select listeners on tagView again. This select listener leaves
	 * pageIndex alone, since onRefresh resets it anyway.
	 */
	private void setLisener() {
		tagView.setOnLoadTagListener(this);
		tagView.setOnSelectChangeListener(new SearchTagView.OnSelectChangeListener() {

			@Override
			public void onSelectChangeListener(List<String> selectedTagIds, String FilterConditionTitle, String defaultTag) {

				if (!mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(true);
				}
				if (selectedTagIds != null) {
					tags = new String[selectedTagIds.size()];
					for (int i = 0; i <= selectedTagIds.size() - 1; i++) {
						tags[i] = selectedTagIds.get(i);
					}
				}
				tagString = FilterConditionTitle;
				setFloatText(tagString);
				mRecyclerView.scrollToPosition(0);
				flotView.setVisibility(View.GONE);
				onRefresh();
			}
		});
	}

	/*************** 网络请求 *************************************/
	// 第一次进入时的数据加载
	private void loadCourseData() {

		// Requests the store's query observable with isNetwork false. A network request started
		// later cancels this subscription through getOpenCourseList.
		getOpenCourseList(OpenCourseStore.get().query(), false);
	}

	// 上拉加载更多请求，下拉刷新请求
	private void requestData() {

		// Requests page pageIndex with the current tag ids and sort type.
		getOpenCourseList(OpenCourseStore.get().network(PAGE_SIZE, pageIndex, tags, type), true);
	}

	//请求数据，并放入数据列表中

	private void getOpenCourseList(Observable<OpenCourseEntry> observable, final boolean isNetwork) {
		// Only one request runs at a time. A newer filter or page request cancels the pending one,
		// so its results are never appended.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		mSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Action1<OpenCourseEntry>() {
					@Override
					public void call(OpenCourseEntry openCourseEntry) {
						handleCourseEntry(openCourseEntry);
					}

					public void handleCourseEntry(OpenCourseEntry openCourseEntry) {
						if (isNetwork) {
							totalCount = openCourseEntry.getTotalCount();
							// pageIndex stops at totalCount / PAGE_SIZE. For example, with 45
							// courses the cap is 2, so pages 0, 1 and 2 are requested and
							// pageIndex then stays at 2.
							if (pageIndex < totalCount / PAGE_SIZE) {
								pageIndex++;
							}
							hideFooterLoading();
							mSwipeRefreshLayout.setRefreshing(false);
							// Cleared here so the next scroll to the bottom can start another
							// load.
							isLoadingMore = false;
							List<OpenCourseListItem> mRemoteList = openCourseEntry.getOpenCourseItemList();
							// When there are no courses at all, one placeholder item with course
							// id no_item is added, so mList ends up with size 1.
							if (mList.isEmpty() && mRemoteList.isEmpty()) {
								OpenCourseListItem item = new OpenCourseListItem();
								item.setCourseId("no_item");
								mList.add(item);
							} else {
								mList.addAll(mRemoteList);
							}
							intermediary.setData(mList);
							mAdapter.notifyDataSetChanged();
							// Runs after the adapter update so a pending jump can position the
							// newly filled list.
							doScroll();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleLoadError(throwable);
					}

					// The failure path only resets the loading indicators and the flag, so another
					// scroll can retry. pageIndex and mList are left as they were.
					public void handleLoadError(Throwable throwable) {
						hideFooterLoading();
						mSwipeRefreshLayout.setRefreshing(false);
						isLoadingMore = false;
					}
				});
	}

	//获取tag高度
	private int getTagViewHeight(SearchTagView v) {
		// Unspecified width and height let the view report its natural height whatever its parent
		// allows.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
		return v.getMeasuredHeight();
	}

	//获取CourseTypeView高度
	private int getTypeViewHeight(OpenCourseTypeView v) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
		return v.getMeasuredHeight();
	}

    /*************View *************************************************************************************************************/

	private int getActivityHeight() {
		Rect r = new Rect();
		View decorView = getActivity().getWindow().getDecorView();
		// Fills r with the window's visible area, so the height excludes areas the system covers,
		// such as the status bar.
		decorView.getWindowVisibleDisplayFrame(r);
		int h = r.height();
		return h;
	}

	//悬浮TextView状态，点击后的调用的方法
	private void setTextFlot() {
		// Collapsed form: a bar of fixed height ele_oc_flot_height holding the text and the
		// divider line.
		flotView.removeAllViews();
		flotView.removeView(scrollView);
		flotView.removeView(courseTypeView);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ele_oc_flot_height));
		flotView.setLayoutParams(params);
		flotView.addView(flotText);
		flotView.addView(lineView);
		flotView.setBackgroundColor(Color.WHITE);
	}

	//悬浮ListView状态，点击后的调用的方法
	private void setListFlot() {
		flotView.removeAllViews();
		flotView.removeView(flotText);
		// The floating tag view is rebuilt before being placed in the scroll view.
		initFlotTagView();
		scrollView.addView(flotTagView);
		flotView.addView(scrollView);
		tagAdapter.setShowAll(true);
		tagAdapter.notifyDataSetChanged();
		if (orginTagHeight == 0) {
			orginTagHeight = getTagViewHeight(flotTagView);
		}
		if (orginTypeHeight == 0) {
			orginTypeHeight = getTypeViewHeight(courseTypeView);
		}
		//标签区与类别区的总高度超过可见高度的3/4时，限制标签区高度
		Double d = getActivityHeight() * 0.75;
		int h = d.intValue();
		if (orginTagHeight + orginTypeHeight >= h) {
			orginTagHeight = h;
		}
		final RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, orginTagHeight);
		scrollView.setLayoutParams(scrollParams);

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (orginTagHeight + orginTypeHeight));
		flotView.setLayoutParams(params);

		final RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, orginTypeHeight);
		// Stacks the type selector under the scrolling tag area, using the id set in
		// initFlotTagView.
		typeParams.addRule(RelativeLayout.BELOW, scrollView.getId());
		//控件被添加到多处，移除当前的courseType，重新添加
		if (courseTypeView.getParent() instanceof FrameLayout) {
			((ViewGroup) courseTypeView.getParent()).removeView(courseTypeView);
		}
		// courseTypeView is also an adapter header. A view can have only one parent, so it is
		// detached from a FrameLayout parent before being added here.
		courseTypeView.setLayoutParams(typeParams);
		flotView.addView(courseTypeView);

		// The bar is transparent so the list shows around the partly transparent type selector and
		// tag area.
		flotView.setBackgroundColor(Color.TRANSPARENT);
		courseTypeView.getBackground().setAlpha(220);
	}

	//在悬浮tag和列表之间添加灰色分割线
	private void setLineView() {
		lineView = new View(getActivity());
		lineView.setBackgroundColor(getResources().getColor(R.color.color8));
		// A 1-pixel divider held at the bottom of the bar.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineView.setLayoutParams(params);
		flotView.addView(lineView);
	}

	//TextView显示具体内容
	private void setFloatText(String tagString) {

		// An empty title shows only the sort name, otherwise the text is title· name. For any type
		// other than 0, 1 or 2 the text stays as it was.
		if (type == 0) {
			flotText.setText(TextUtils.isEmpty(tagString) ? getResources().getString(R.string.ele_oc_synthesize) : tagString + "· " + getResources().getString(R.string.ele_oc_synthesize));
		} else if (type == 1) {
			flotText.setText(TextUtils.isEmpty(tagString) ? getResources().getString(R.string.ele_oc_newest) : tagString + "· " + getResources().getString(R.string.ele_oc_newest));
		} else if (type == 2) {
			flotText.setText(TextUtils.isEmpty(tagString) ? getResources().getString(R.string.ele_oc_hottest) : tagString + "· " + getResources().getString(R.string.ele_oc_hottest));
		}
	}

	/*************Footer View *************************************************************************************************************/

	// 加载更多
	private void loadMore() {
		// The caller sets isLoadingMore before this runs, which keeps further scroll events from
		// starting a second load.
		showFooterLoading();
		requestData();
	}

	// 正在加载的FooterView - 监听RecyclerView滚动时获取
	private void showFooterLoading() {
		// The footer is made visible only when the content overflows one screen. Otherwise it
		// stays INVISIBLE but keeps its space.
		if (isContentOverScreen()) {
			footerRootView.setVisibility(View.VISIBLE);
		} else {
			footerRootView.setVisibility(View.INVISIBLE);
		}
		footerText.setText(getResources().getString(R.string.ele_oc_loading));
		footerProgressBar.setVisibility(View.VISIBLE);

	}

	// 隐藏加载更多的FooterView - 请求成功时
	private void hideFooterLoading() {
		footerRootView.setVisibility(View.INVISIBLE);
	}

	// 显示没有更多的FooterView
	private void showNoMoreView() {
		if (isContentOverScreen()) {
			footerRootView.setVisibility(View.VISIBLE);
		} else {
			footerRootView.setVisibility(View.INVISIBLE);
		}
		footerProgressBar.setVisibility(View.GONE);
		footerText.setVisibility(View.VISIBLE);
		footerText.setText(getResources().getString(R.string.ele_oc_no_more_data));
	}

	/**
	 * 判断屏幕上可见的条目数是否与全部条目数不同
	 *
	 * @return true:内容超出一屏 false:全部条目都在屏幕上
	 */
	private boolean isContentOverScreen() {
		// For example, with the last visible at 9 and the first fully visible at 0, the count is
		// 10. With totalCount 8 plus 2 headers and 1 footer the total is 11, so this returns true.
		// It compares with totalCount, not with mList's size.
		int screenVisibleCount = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstCompletelyVisibleItemPosition() + 1;
		return screenVisibleCount != (totalCount + mAdapter.getHeaderCount() + mAdapter.getFooterCount());
	}

	/*************** Callback *************************************/
	@Override
	public void onLoadTagSuccess(List<String> tags) {
		// The first network page is requested once the tags have loaded, and the failure callback
		// below does the same.
		requestData();
	}

	@Override
	public void onLoadTagFail(String message) {
		// 标签加载失败时仍刷新列表数据
		requestData();
	}

	/**
	 * 下拉刷新调用逻辑
	 */
	@Override
	public void onRefresh() {
		// Every refresh and filter change ends here: page 0, an empty list, then a new request.
		pageIndex = 0;
		mList.clear();
		requestData();
	}

	@Override
	public void remoteTypeData(int type) {
		// Stored before setFloatText so the new sort name shows at once.
		this.type = type;
		if (!mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		setFloatText(tagString);
		mRecyclerView.scrollToPosition(0);
		flotView.setVisibility(View.GONE);
		onRefresh();
	}
    /*************** Event *************************************************************************************************************/

	//接收跳转事件，按传入的标签和类别筛选列表
	@ReceiveEvents(name = {"OPEN_COURSE_JUMP_TAG_FILTER"})
	private void doJump(String[] extra) {
		// extra[0] is an optional tag id and extra[1] an optional type given as a decimal string.
		// All selections are cleared first so only the given tag remains.
		isJump = true;
		tags = null;
		tagString = null;
		tagView.clearSeletedTags();
		if (flotTagView != null) flotTagView.clearSeletedTags();
		if (extra != null && extra.length >= 1 && !TextUtils.isEmpty(extra[0])) {
			tags = new String[]{extra[0]};
			tagView.setTagSelectedPosition(extra[0]);
			tagString = tagView.getFilterConditionTitles();
			if (flotTagView != null)
				flotTagView.setTagSelectedPosition(extra[0]);
		}
		if (extra != null && extra.length >= 2 && !TextUtils.isEmpty(extra[1])) {
			// Integer.valueOf throws NumberFormatException if extra[1] is not an integer.
			type = Integer.valueOf(extra[1]);
			courseTypeView.setSelectedType(type);
		}
		tagHeaderAdapter.notifyDataSetChanged();
		reFreshTagAndList();
	}

	private void doScroll() {
		// Runs only after a jump. When the list is longer than the screen, the bar is shown in
		// text form, then the list scrolls so position 2, the first course after the two headers,
		// sits just below the bar.
		if (isJump) {
			isJump = false;
			int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			int totalItemCount = mAdapter.getIntermediaryItemCount() + mAdapter.getHeaderCount();
			if (lastVisibleItem < (totalItemCount - 1)) {
				isOpen = false;
				setTextFlot();
				flotView.setVisibility(View.VISIBLE);
				// Waits 500 ms and then uses flotView's measured height at that moment as the
				// scroll offset.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLayoutManager.scrollToPositionWithOffset(2, flotView.getMeasuredHeight());
					}
				}, 500);
			}
		}
	}

}
