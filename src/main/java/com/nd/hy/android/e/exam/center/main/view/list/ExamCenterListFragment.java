/*
 * Shows a paged, filterable list of exams under two fixed headers: a tag selector and a new/hot
 * sort bar. Every load goes through loadExamListByTagIds. It reads the shared paging state
 * (mPageNo, mTotalCount, mIsLoading, mRequestSeq), the selected tag ids and mOrderBy, and fetches
 * one page on an IO thread. The result is applied on the main thread by updateExamList. The tag
 * header, the floating condition popup, the sort radio group, pull-to-refresh, the load-more
 * callback and the tag filter bus event all lead there, and filter changes pass through
 * resetLoadExamListByTagIds, which clears the paging state first. afterCreate must run initData,
 * initView and initEvents before the first load, because the load touches the lists and views they
 * create.
 */
package com.nd.hy.android.e.exam.center.main.view.list;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.e.exam.center.data.model.ExamList;
import com.nd.hy.android.e.exam.center.main.R;
import com.nd.hy.android.e.exam.center.main.config.ConditionConfig;
import com.nd.hy.android.e.exam.center.main.utils.NetWorkUtil;
import com.nd.hy.android.e.exam.center.main.view.base.BaseFragment;
import com.nd.hy.android.e.exam.center.main.view.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.e.exam.center.main.view.widget.custom.CommonStateView;
import com.nd.hy.android.e.exam.center.main.view.widget.custom.RecyclerViewLoadMoreUtil;
import com.nd.hy.android.problem.patterns.view.base.FragmentBuilder;
import com.nd.hy.android.search.tag.view.adapter.EleSearchCategoryAdapter;
import com.nd.hy.android.search.tag.view.widget.SearchTagView;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ExamCenterListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, SearchTagView.OnLoadTagListener {

    private static final String          TAG                                 = ExamCenterListFragment.class
                                                                                     .getSimpleName();

    private static final String          CUSTOM_TYPE                         = "auxo-exam-center";
    /**
     * Number of items per request, and also the divisor used to derive the page count.
     */
    private static final int             PAGE_SIZE                           = 10;
    private static final String          SEPARATOR                           = " • ";

    /**
     * Uses the same key under which newInstance stores the recommended tag id in the arguments. An
     * empty value means no tag is preselected.
     */
    @Restore("TAG_ID_FROM_RECOMMEND")
    private String                       mTagIdFromRecommend                 = "";
    /**
     * 1 is the newest order and 2 the hottest, matching the two radio buttons. The value is passed
     * unchanged to the service.
     */
    @Restore("SORT_TYPE")
    private int                          mOrderBy                            = 1;

    private LinearLayoutManager          mLayoutManager;
    private SwipeRefreshLayout           mSrlContainer;
    private RecyclerView                 mRvList;
    private LinearLayout                 mLlFloatSearchCondition;
    private TextView                     mTvSearchCondition;
    private ExamCenterListIntermediary   mExamCenterListIntermediary;
    private RecyclerViewHeaderFooterAdapter mRecyclerViewHeaderFooterAdapter;
    private RecyclerViewLoadMoreUtil mRvLoadMoreUtil;
    private SearchTagView                mSearchCategoryTagView;
    private EleSearchCategoryAdapter     mSearchCategoryAdapter;
    private CommonStateView              mCommonStateView;

    private String                       mSearchConditionTitle;
    private String                       mOrderTitle;

    private RadioGroup                   mRgSortHead;
    private RadioButton                  mRbSortNew;
    private RadioButton                  mRbSortHot;

    /**
     * Set by the tag filter event so that the first successful page afterwards scrolls past the
     * headers. It is cleared once used.
     */
    private boolean                      mIsNeedScrollAuto;
    /**
     * Zero-based index of the next page to request. It advances only after a successful response.
     */
    private int                          mPageNo;
    private int                          mMaxPageNo;
    /**
     * Total count from the last successful response. It is zero before any response and after a
     * reset.
     */
    private int                          mTotalCount;

    private boolean                      mIsLoading;
    /**
     * Each request captures the incremented value. A callback whose captured value no longer
     * matches belongs to a superseded request and is ignored, so an older response cannot
     * overwrite a newer load.
     */
    private int                          mRequestSeq;

    private List<String>                 mTagIdsOfFilterCondition;
    private List<ExamList.Exam>          mExamList;

    /** 排序,筛选sheet */
    private ExamCenterSearchConditionPopupWindow mPpwSearchCondition;

    @Override
    protected int getLayoutId() {
        return R.layout.hyeec_fragment_exam_center_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Ln.d("start");

        initData();
        initView();
        initEvents();

        // A tag passed in from a recommendation narrows the first load to that tag. With an empty
        // value the first load has no tag filter.
        if (!TextUtils.isEmpty(mTagIdFromRecommend)) {
            mTagIdsOfFilterCondition.add(mTagIdFromRecommend);
        }

        loadExamListByTagIds(false);

        Ln.d("end");
    }

    /**
     * 带参数的初始化方法
     *
     * @param tagIdFromRecommend 跳转携带参数id值
     */
    public static ExamCenterListFragment newInstance(String tagIdFromRecommend) {
        ExamCenterListFragment fragment = new ExamCenterListFragment();
        // The recommended id travels as a serializable argument under the key that
        // mTagIdFromRecommend is restored from.
        return (ExamCenterListFragment) FragmentBuilder.create(fragment).putSerializable("TAG_ID_FROM_RECOMMEND", tagIdFromRecommend).build();
    }

    public static ExamCenterListFragment newInstance(){
        ExamCenterListFragment fragment = new ExamCenterListFragment();
        return (ExamCenterListFragment) FragmentBuilder.create(fragment).build();
    }

    /**
     * Requests page mPageNo, or page 0 when isLoadMore is false, with the current tag ids and
     * order. It returns without a request when offline, while a request is in flight, or when a
     * load-more has no page left.
     */
    private void loadExamListByTagIds(final boolean isLoadMore) {
        // When offline, the network failure view replaces the list only if nothing is shown yet.
        // An existing list stays visible and only the refresh spinner stops.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            if(mExamList.isEmpty()){
                mCommonStateView.showNetWorkConnectFailed();
            }
            mSrlContainer.setRefreshing(false);
            Logger.write(4, "E-EXAM-CENTER", TAG + getString(R.string.hyeec_network_exception));
            return;
        }

        // Only one request at a time is applied. The flag is cleared in both callbacks, by a
        // sort change and by resetLoadExamListByTagIds.
        if (mIsLoading) {
            // 不需要提示正在加载数据
            return;
        }

        // page_no 从0开始计数,最大页码数为总条数按每页条数向上取整
        mMaxPageNo = (mTotalCount % PAGE_SIZE > 0) ? (mTotalCount / PAGE_SIZE + 1)
                : (mTotalCount / PAGE_SIZE);
        // With mTotalCount 25, mMaxPageNo is 3, so load-more fetches pages 1 and 2 and stops once
        // mPageNo reaches 3. Before any response mTotalCount is 0, so mMaxPageNo is 0 and
        // load-more does nothing.
        if (isLoadMore) {
            if (mMaxPageNo <= 0 || mPageNo >= mMaxPageNo) {
                return;
            }
        } else {
            // A fresh load restarts at page 0. mPageNo becomes 1 once its response arrives.
            mPageNo = 0;
        }

        mIsLoading = true;
        final int requestSeq = ++mRequestSeq;

        Logger.write(4, "E-EXAM-CENTER", TAG +
                getString(R.string.hyeec_listview_loading));
        // The request runs on the IO scheduler and both callbacks run on the main thread, so they
        // can update views and the paging fields directly.
        getDataLayer().getExamService().getExamListByTagIds(mPageNo, PAGE_SIZE, mTagIdsOfFilterCondition, mOrderBy).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread())
                .subscribe(new Action1<ExamList>() {
                              @Override
                              public void call(ExamList examListInfo) {
                                  handleLoadSuccess(examListInfo);
                              }


                              public void handleLoadSuccess(ExamList examListInfo) {
                                  // A response whose request was followed by a reset, a sort
                                  // change or another fresh load is dropped here, leaving
                                  // mIsLoading under the control of the newer request.
                                  if (requestSeq != mRequestSeq) {
                                      return;
                                  }
                                  Logger.write(4, "E-EXAM-CENTER", TAG +
                                          getString(R.string.hyeec_listview_loading_success));
                                  mIsLoading = false;
                                  // The page index advances only on success, so a failed page is
                                  // requested again by the next load-more.
                                  mPageNo++;
                                  if (mSrlContainer.isRefreshing()) {
                                      mSrlContainer.setRefreshing(false);
                                  }
                                  updateExamList(examListInfo, isLoadMore);
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  handleLoadFailure(throwable);
                              }

                              public void handleLoadFailure(Throwable throwable) {
                                  if (requestSeq != mRequestSeq) {
                                      return;
                                  }
                                  Logger.write(6, "E-EXAM-CENTER", TAG +
                                          getString(R.string.hyeec_listview_loading_failed) +
                                          throwable.getMessage());
                                  mIsLoading = false;

                                  // On failure only the footer and spinner change. The list, page
                                  // index and total stay as they were, so a retry resumes from the
                                  // same page.
                                  if(mRvLoadMoreUtil.getLoadState() == 0){
                                      mRvLoadMoreUtil.setBottomState(1);
                                  }

                                  if (mSrlContainer.isRefreshing()) {
                                      mSrlContainer.setRefreshing(false);
                                  }
                                  showMessage(throwable.getMessage());
                              }
                          }
                );
    }

    /**
     * Applies a response. The total is stored for the next page calculation. Items are appended on
     * load-more and replace the list otherwise, and the footer state follows how many items are
     * shown against the total. A null response changes nothing.
     */
    private void updateExamList(ExamList listResponse, boolean isLoadMore) {
        if (listResponse != null) {
            mTotalCount = listResponse.getTotalCount();
            List<ExamList.Exam> list = listResponse.getItems();
            // Any non-null response switches the state view to content, even when the page holds
            // no items.
            mCommonStateView.showContent();
            if (list != null && !list.isEmpty()) {
                // 加载更多
                if (isLoadMore) {
                    mExamList.addAll(list);
                } else {
                    mExamList.clear();
                    mExamList.addAll(list);
                }
                mExamCenterListIntermediary.setmDataList(mExamList);

                mRecyclerViewHeaderFooterAdapter.notifyDataSetChanged();

                if (mIsNeedScrollAuto) {
                    doScroll();
                    mIsNeedScrollAuto = false;
                }
                if(mExamCenterListIntermediary.getItemCount() >= listResponse.getTotalCount()){
                    mRvLoadMoreUtil.setBottomState(2);
                }else{
                    mRvLoadMoreUtil.setBottomState(3);
                }
            } else {
                // An empty page is shown as one placeholder exam carrying the ITEM_IS_EMPTY id. It
                // replaces the whole list, on load-more as well.
                ExamList.Exam exam = new ExamList.Exam();
                exam.setExamId("ITEM_IS_EMPTY");
                mExamList.clear();
                mExamList.add(exam);
                mExamCenterListIntermediary.setmDataList(mExamList);

                mRecyclerViewHeaderFooterAdapter.notifyDataSetChanged();
                mRvLoadMoreUtil.setBottomState(4);
            }
        }
    }

    private void initData() {
        // Both lists must exist before afterCreate adds a recommended tag or the first load reads
        // them.
        mExamList = new ArrayList<>();
        mTagIdsOfFilterCondition = new ArrayList<>();
    }

    private void initView() {
        mSrlContainer = (SwipeRefreshLayout) findView(R.id.srl_exam_center_list);
        mRvList = (RecyclerView) findView(R.id.rv_exam_center_paper_list);
        mLlFloatSearchCondition = (LinearLayout) findView(R.id.ll_float_search_condition);
        mTvSearchCondition = (TextView) findView(R.id.tv_search_condition);
        mCommonStateView = (CommonStateView)findView(R.id.hyeec_fl_common_state_learning);

        mOrderTitle = getString(R.string.hyeec_search_tag_latest);
        mTvSearchCondition.setText(mOrderTitle);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mExamCenterListIntermediary = new ExamCenterListIntermediary(getContext());
        mRecyclerViewHeaderFooterAdapter = new RecyclerViewHeaderFooterAdapter(mLayoutManager,
                mExamCenterListIntermediary);

        mSearchCategoryTagView = new SearchTagView(getContext());
        mSearchCategoryAdapter = new EleSearchCategoryAdapter(getContext());
        mSearchCategoryTagView.setAdapter(mSearchCategoryAdapter);
        mSearchCategoryTagView.setOnSelectChangeListener();
        mSearchCategoryTagView.setOnLoadTagListener(this);

        mSearchCategoryTagView.setOnSelectChangeListener(new SearchTagView.OnSelectChangeListener() {

            @Override
            public void onSelectChangeListener(List<String> list, String searchConditionTitle, String tagChinese) {
                // A changed header selection discards all paging state and reloads page 0 before
                // the label is updated.
                mTagIdsOfFilterCondition = list;
                mSearchConditionTitle = searchConditionTitle;
                resetLoadExamListByTagIds();
                if (mSearchConditionTitle != null && !mSearchConditionTitle.isEmpty()) {
                    mTvSearchCondition.setText(mSearchConditionTitle + SEPARATOR + mOrderTitle);
                } else {
                    mTvSearchCondition.setText(mOrderTitle);
                }
            }
        });

        // The outcome of the tag request arrives in onLoadTagSuccess or onLoadTagFail through the
        // listener set above.
        mSearchCategoryTagView.requestNetWorkData(CUSTOM_TYPE);

        mRvLoadMoreUtil = new RecyclerViewLoadMoreUtil(getContext(), mRvList, mRecyclerViewHeaderFooterAdapter);

        // 排序搜索条
        View sortSearchView = LayoutInflater.from(getContext()).inflate(R.layout.hyeec_paper_sort_search_view, null);
        mRgSortHead = (RadioGroup) sortSearchView.findViewById(R.id.rg_sort_search);
        mRbSortNew = (RadioButton) sortSearchView.findViewById(R.id.ele_rb_sort_new);
        mRbSortHot = (RadioButton) sortSearchView.findViewById(R.id.ele_rb_sort_hot);

        // Header order matters: the tag view is position 0 and the sort bar position 1. That is
        // why the scroll listener shows the floating bar past position 1, and why doScroll jumps
        // to position 2, the first exam.
        mRecyclerViewHeaderFooterAdapter.addHeader(mSearchCategoryTagView);
        mRecyclerViewHeaderFooterAdapter.addHeader(sortSearchView);
        mRecyclerViewHeaderFooterAdapter.notifyDataSetChanged();

        mRvList.setLayoutManager(mLayoutManager);
        mRvList.setHasFixedSize(true);
        mRvList.setAdapter(mRecyclerViewHeaderFooterAdapter);

        // The global layout listener removes itself on the first layout pass and does nothing
        // else.
        final ViewTreeObserver viewTreeObserver = mRvList.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void initEvents() {
        mSrlContainer.setOnRefreshListener(this);
        bindScrollListener();
        mLlFloatSearchCondition.setOnClickListener(this);
        setLoadMoreListener();
        setOnCheckedChangeListener();
    }

    /**
     * The label reads "title • order" when a filter title exists, otherwise the order title alone.
     */
    private void setSearchCondition2Tv() {
        if (mSearchConditionTitle != null && !mSearchConditionTitle.isEmpty()) {
            mTvSearchCondition.setText(mSearchConditionTitle + SEPARATOR + mOrderTitle);
        } else {
            mTvSearchCondition.setText(mOrderTitle);
        }
    }

    /**
     * Hot(最热)与New(最新)点击监听事件
     */
    private void setOnCheckedChangeListener() {
        mRgSortHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // isChange stays false when the checked button already matches mOrderBy, for
                // instance when updateSortStatus checks the current order. No reload happens then,
                // but the label is still refreshed.
                boolean isChange = false;
                if (checkedId == R.id.ele_rb_sort_new) {// new
                    if (mOrderBy != 1) {
                        mOrderBy = 1;
                        mOrderTitle = getString(R.string.hyeec_search_tag_latest);
                        isChange = true;
                    }
                } else if (checkedId == R.id.ele_rb_sort_hot) {// hot
                    if (mOrderBy != 2) {
                        mOrderBy = 2;
                        mOrderTitle = getString(R.string.hyeec_search_tag_hottest);
                        isChange = true;
                    }
                }
                if(isChange){
                    mRvLoadMoreUtil.setBottomState(3);
                    // mIsLoading is cleared so that the new order is requested even while an older
                    // page is loading. The bumped sequence number then makes the older response be
                    // ignored.
                    mIsLoading = false;
                    loadExamListByTagIds(false);
                }
                setSearchCondition2Tv();
            }
        });
    }

    private void setLoadMoreListener() {
        mRvLoadMoreUtil.setOnLoadMoreListener(new RecyclerViewLoadMoreUtil.LoadMoreListener(){
            @Override
            public void onLoadMore() {
                loadExamListByTagIds(true);
            }
        });
    }

    private void bindScrollListener() {
        mRvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvList
                        .getLayoutManager();
                // A position above 1 means both headers have scrolled off the top, so the floating
                // condition bar takes their place. Visibility is recomputed only when the scroll
                // state changes.
                if (linearLayoutManager.findFirstVisibleItemPosition() > 1) {
                    mLlFloatSearchCondition.setVisibility(View.VISIBLE);
                } else {
                    mLlFloatSearchCondition.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_float_search_condition) {
            // 显示筛选再操作条
            showConditionPopupWindow();
        }
    }

    @Override
    public void onRefresh() {
        // If the tags never loaded, the tag request is retried and the spinner stops at once. The
        // exam list is reloaded in both cases.
        if(mSearchCategoryTagView.getDataList() == null || mSearchCategoryTagView.getDataList().isEmpty()){
            mSearchCategoryTagView.requestNetWorkData(CUSTOM_TYPE);
            mSrlContainer.setRefreshing(false);
        }
        loadExamListByTagIds(false);
    }

    private void showConditionPopupWindow() {
        View mainView = getView();
        // A new popup is built on each click with the current order. Its grid gets its own adapter
        // over the header's tag data, and a pick there is read back through the header view.
        mPpwSearchCondition = new ExamCenterSearchConditionPopupWindow(getContext(), mOrderBy,
                new ExamCenterSearchConditionPopupWindow.OnGridViewAfterCreate() {

                    @Override
                    public void OnGridViewAfterCreate(GridView gridView) {
                        final EleSearchCategoryAdapter conditionAdapter = new EleSearchCategoryAdapter(getContext());

                        conditionAdapter.setShowAll(true);
                        conditionAdapter.setDataList(mSearchCategoryTagView.getDataList());
                        gridView.setAdapter(conditionAdapter);
                        conditionAdapter.setOnSelectChangeListener(new EleSearchCategoryAdapter.OnSelectChangeListener() {

                            @Override
                            public void OnSelectChangeListener(String position) {
                                mSearchCategoryTagView.setAdapter(mSearchCategoryAdapter);
                                mSearchCategoryTagView.getFilterConditions();
                                mTagIdsOfFilterCondition = mSearchCategoryTagView.getTagIdsOfFilterCondition();
                                mSearchConditionTitle = mSearchCategoryTagView.getFilterConditionTitles();

                                resetLoadExamListByTagIds();

                                setSearchCondition2Tv();

                                // The floating bar is hidden and the popup dismissed only after
                                // the reset reload has started.
                                mLlFloatSearchCondition.setVisibility(View.GONE);
                                mPpwSearchCondition.dismiss();
                            }
                        });
                    }
                });
        mPpwSearchCondition.setOnOrderChangeListener(new ExamCenterSearchConditionPopupWindow.OnOrderChangeListener() {

            @Override
            public void OnOrderChangeListener(int changeOrderBy) {
                // An order picked in the popup goes through the radio buttons, so onCheckedChanged
                // performs the reload and the label update.
                updateSortStatus(changeOrderBy);
            }
        });
        // The x offset is the fragment view's width and the y offset its negative height, measured
        // from the view's bottom-left corner, which places the popup at the view's top edge.
        mPpwSearchCondition.showAsDropDown(mainView, mainView.getWidth(), -mainView.getHeight());
    }

    /**
     * 更新排序状态
     *
     * @param changeOrderBy 改变排序方式
     */
    public void updateSortStatus(int changeOrderBy) {
        // Values other than 1 or 2 leave the buttons unchanged. Checking a button fires
        // onCheckedChanged, which reloads only if the order differs.
        if (changeOrderBy == 1) {
            mRbSortNew.setChecked(true);
        } else if (changeOrderBy == 2) {
            mRbSortHot.setChecked(true);
        }
    }

    /**
     * Clears everything loadExamListByTagIds reads, so the next call is a page-0 load that no
     * request in flight can block. Because the list is emptied, going offline now shows the
     * network failure view.
     */
    private void resetLoadExamListByTagIds() {
        mPageNo = 0;
        mMaxPageNo = 0;
        mTotalCount = 0;
        mIsLoading = false;
        mExamList.clear();
        loadExamListByTagIds(false);
    }

    @Override
    public void onLoadTagSuccess(List<String> tagIds) {
        // The tag request can finish after the fragment is detached. In that case only an error is
        // logged.
        if (!isAdded()) {
            Ln.e("exam center fragment isAdded false.");
        } else {
            // The loaded tag ids become the filter, but no exam reload starts here. When a
            // recommended tag was passed in, the header selection is narrowed to it and the label
            // follows.
            mTagIdsOfFilterCondition = tagIds;
            if (!TextUtils.isEmpty(mTagIdFromRecommend)) {// 分类跳转时
                mSearchCategoryTagView.clearSeletedTags();
                mSearchCategoryTagView.setTagSelectedPosition(mTagIdFromRecommend);
                mSearchConditionTitle = mSearchCategoryTagView.getFilterConditionTitles();

                setSearchCondition2Tv();
            }
        }
    }

    @Override
    public void onLoadTagFail(String errorResponse) {
        if (!isAdded()) {
            Ln.e("exam center fragment isAdded false.");
        } else {
            Logger.write(6, "E-EXAM-CENTER", TAG + getString(R.string
                    .hyeec_tag_data_loading_failed));
            // A tag failure is shown as a network failure when offline, otherwise as a load
            // failure.
            if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                mCommonStateView.showNetWorkConnectFailed();
            } else {
                mCommonStateView.showLoadFail();
            }
        }
    }

    /** -------------------接收事件功能start----------------------- */

    /**
     * 接收标签筛选跳转事件
     */
    @ReceiveEvents(name = "method_tag_filter_of_exam_center")
    private void doJump(Object object) {
        // Events can arrive while the fragment is detached. Then nothing but a log line happens.
        if (!isAdded()) {
            Ln.e("exam center fragment isAdded false.");
        } else {
            if (object != null && object instanceof ConditionConfig) {
                ConditionConfig config = (ConditionConfig) object;
                final String tagId = config.getTagId();
                int sortType = config.getSortType();

                // The sort is applied through the radio buttons, which may start a reload with the
                // old tags. The reset below starts the filtered load, and the sequence check drops
                // the sort-only response.
                updateSortStatus(sortType);
                mIsNeedScrollAuto = true;


                mSearchCategoryTagView.clearSeletedTags();
                if (!TextUtils.isEmpty(tagId)) {
                    mSearchCategoryTagView.setTagSelectedPosition(tagId);
                }

                mSearchCategoryAdapter.notifyDataSetChanged();

                mSearchConditionTitle = mSearchCategoryTagView.getFilterConditionTitles();
                setSearchCondition2Tv();

                // An empty tag id leaves the filter list empty, so the load runs without a tag
                // filter.
                mTagIdsOfFilterCondition.clear();
                if (!TextUtils.isEmpty(tagId)) {
                    mTagIdsOfFilterCondition.add(tagId);
                }
                resetLoadExamListByTagIds();
            }
        }
    }

    /**
     * Runs after the first page that follows a tag filter event. It scrolls only when the last
     * item is not yet visible, so a list that fits on screen stays where it is.
     */
    private void doScroll() {
        if (mIsNeedScrollAuto) {
            // 清除自动滚动标记
            mIsNeedScrollAuto = false;

            // 当前页面可见item位置
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            // 总页面的长度位置
            int totalItemCount = mRecyclerViewHeaderFooterAdapter.getIntermediaryCount()
                    + mRecyclerViewHeaderFooterAdapter.getHeaderSize();

            // 最后一项未显示时才滚动
            if (lastVisibleItem < (totalItemCount - 1)) {
                // 显示悬浮条件筛选栏
                mLlFloatSearchCondition.setVisibility(View.VISIBLE);

                // The jump to position 2, the first exam after the two headers, is posted 500 ms
                // later instead of right after notifyDataSetChanged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 滚动到两个头部视图之后
                        mLayoutManager.scrollToPositionWithOffset(2, 0);
                    }
                }, 500);
            }
        }
    }
}
