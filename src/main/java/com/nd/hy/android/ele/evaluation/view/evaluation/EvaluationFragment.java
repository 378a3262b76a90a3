/*
 * Shows a paged list of evaluations for one target. A header gives the total count, the average
 * star rating and the score, and the screen adds pull-to-refresh, scroll-triggered paging and a
 * button to write an evaluation. afterCreate wires the views, footer, adapter and listeners, then
 * posts a first refresh. Refresh and load-more both set mIndex and call remoteData, whose success
 * handler updates the header, replaces or extends mDatas, and then sets the empty view and footer
 * state. isLoadMore keeps page loads from overlapping, and the intermediary only sees mDatas
 * through copies passed to setDatas.
 */
package com.nd.hy.android.ele.evaluation.view.evaluation;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.ele.evaluation.R;
import com.nd.hy.android.ele.evaluation.config.EleEvaluationConfig;
import com.nd.hy.android.ele.evaluation.config.IConfig;
import com.nd.hy.android.ele.evaluation.model.EvaluationResult;
import com.nd.hy.android.ele.evaluation.utils.FastClickUtils;
import com.nd.hy.android.ele.evaluation.utils.UCManagerUtil;
import com.nd.hy.android.ele.evaluation.utils.ViewUtil;
import com.nd.hy.android.ele.evaluation.view.base.BaseFragment;
import com.nd.hy.android.ele.evaluation.view.callback.OnItemClickListener;
import com.nd.hy.android.ele.evaluation.view.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class EvaluationFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.RecyclerListener, View.OnClickListener, OnItemClickListener
{
    /**
     * The restore keys match the argument keys written by the three-argument newInstance.
     */
    @Restore("target_id")
    private String targetId;

    @Restore("custom_id")
    private String customId;

    @Restore("custom_type")
    private String customType;

    private LinearLayoutManager layoutManager;

    private EvaluationIntermediary mIntermediary;

    private RecyclerViewHeaderFooterAdapter mAdapter;

    private TextView tvEvaluationCnt;
    private TextView tvEvaluationScore;
    private RatingBar rbEvaluation;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView tvWriteEvaluation;
    private LinearLayout llNoEvaluation;
    private ImageView ivBack;
    private TextView tvCenter;


    /**
     * Fragment-owned list of every loaded item. The intermediary holds its own copy, so a change
     * here only reaches the screen after setDatas and notifyDataSetChanged.
     */
    private List<EvaluationResult.EvaluationItem> mDatas = new ArrayList<>();

    /**
     * Page index sent with the next request: 0 for a refresh, or the loaded item count divided by
     * PAGE_SIZE for a load-more.
     */
    private int mIndex = 0;
    private static final int PAGE_SIZE = 10;

    /**
     * Set when a scroll starts a page load and cleared in both result handlers. While it is set,
     * further scrolls do not start another load.
     */
    private boolean isLoadMore = false;

    private TextView tvFooter;
    private ProgressBar pbFooter;
    private RelativeLayout rlFooter;
    private View footerView;

    /**
     * Total reported by the last successful response. Paging stops and the no-more footer shows
     * once mDatas holds this many items.
     */
    private int totalCount;


    /**
     * No arguments are set here, so targetId, customId and customType get no values from a Bundle.
     */
    public static EvaluationFragment newInstance()
    {
        return new EvaluationFragment();
    }

    public static EvaluationFragment newInstance(String targetId, String customId, String customType)
    {
        EvaluationFragment fragment = new EvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("target_id", targetId);
        bundle.putString("custom_id", customId);
        bundle.putString("custom_type", customType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ele_evaluation_fragment_evaluation;
    }

    /**
     * Order matters: views are looked up before anything uses them, the footer view exists before
     * initRecyclerView adds it, and mIntermediary exists before bindListener registers on it. The
     * first load is started last.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState)
    {
        initConfig();
        findViews();
        initHeader();
        initFooterView();
        initRecyclerView();
        bindListener();
        getData();
    }

    private void initConfig()
    {
        // The shared EleEvaluationConfig is only replaced when both custom values are non-empty.
        // Otherwise it keeps whatever configuration it already had.
        if(!TextUtils.isEmpty(customId)&&!TextUtils.isEmpty(customType)){
            IConfig iConfig = new IConfig();
            iConfig.setCustomId(customId);
            iConfig.setCustomType(customType);
            EleEvaluationConfig.getInstance().initConfig(iConfig);
        }
    }

    private void findViews()
    {
        tvEvaluationCnt = (TextView) getViewWithoutButterKnife(R.id.ele_intro_sub_rate_count);
        tvEvaluationScore = (TextView) getViewWithoutButterKnife(R.id.ele_intro_sub_rating_score);
        rbEvaluation = (RatingBar) getViewWithoutButterKnife(R.id.ele_intro_sub_rating_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) getViewWithoutButterKnife(R.id.ele_qa_srl_qa);
        recyclerView = (RecyclerView) getViewWithoutButterKnife(R.id.ele_qa_rv_qa);
        tvWriteEvaluation = (TextView) getViewWithoutButterKnife(R.id.ele_intro_sub_write_rate);
        llNoEvaluation = (LinearLayout) getViewWithoutButterKnife(R.id.ll_no_evaluation);
        ivBack = (ImageView) getViewWithoutButterKnife(R.id.ele_qa_iv_cancel);
        tvCenter = (TextView) getViewWithoutButterKnife(R.id.ele_qa_tv_center);
    }


    private void initHeader()
    {
        tvCenter.setText(getString(R.string.ele_evaluation_evaluation));
    }

    private void initFooterView()
    {
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.ele_evaluation_include_footer_view, null);
        tvFooter = (TextView) footerView.findViewById(R.id.tv_foot_message);
        pbFooter = (ProgressBar) footerView.findViewById(R.id.pb_foot_loader);
        rlFooter = (RelativeLayout) footerView.findViewById(R.id.footer_view);
    }

    private void initRecyclerView()
    {
        layoutManager = new LinearLayoutManager(AppContextUtil.getContext());
        mIntermediary = new EvaluationIntermediary(getActivity(), mDatas);
        mAdapter = new RecyclerViewHeaderFooterAdapter(layoutManager, mIntermediary);
        // The footer is added once here and stays in the adapter. Later steps only change its
        // visibility and text.
        mAdapter.addFooter(footerView);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setColorSchemeResources(R.color.ele_evalutaion_pull_to_refresh);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.ele_evalutaion_bg_pull_to_refresh);
    }


    private void bindListener()
    {
        tvWriteEvaluation.setOnClickListener(this);
        recyclerView.setRecyclerListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // allItemCount counts headers and data rows but not the footer. For example, with
                // 10 rows and no header it is 10, so seeing position 9 (the last row) or the
                // footer position 10 meets the position test.
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int allItemCount = mAdapter.getIntermediaryItemCount() + mAdapter.getHeaderCount();
                // A load starts only when scrolling down, when no load is running, and when the
                // server total exceeds what is loaded. For example, a total of 25 with 10 loaded
                // triggers it, while 25 of 25 does not.
                if (dy>0&&lastItemPosition >= (allItemCount - 1)&&!isLoadMore&&totalCount>mDatas.size())
                {
                    isLoadMore = true;
                    loadMore();
                }
            }
        });

        mIntermediary.setOnItemClickListener(this);

        ivBack.setOnClickListener(this);
    }

    private void getData()
    {
        // The first refresh is posted to the SwipeRefreshLayout's message queue, so it runs after
        // afterCreate returns rather than inside it.
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                notifyRefresh();
            }
        });
    }

    private void notifyRefresh()
    {
        // Does nothing if a refresh is already showing. This keeps the first load, the
        // event-driven reloads and a running pull refresh from starting a second request.
        if (!swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(true);
            startRefresh();
        }
    }

    private void startRefresh()
    {
        // Index 0 makes the success handler clear mDatas before adding the new page.
        mIndex = 0;
        remoteData();
    }

    private void loadMore()
    {
        // Integer division of the loaded count gives the next page. For example, 20 rows / 10 =
        // page 2, and 25 rows / 10 = page 2 as well.
        mIndex = mAdapter.getIntermediaryItemCount() / PAGE_SIZE;
        showFooterLoading();
        remoteData();
    }

    private void showFooterLoading()
    {
        rlFooter.setVisibility(View.VISIBLE);
        tvFooter.setText(R.string.ele_evaluation_loading);
        pbFooter.setVisibility(View.VISIBLE);
    }

    private void showNoMoreView()
    {
        rlFooter.setVisibility(View.VISIBLE);
        pbFooter.setVisibility(View.GONE);
        tvFooter.setText(R.string.ele_evaluation_no_more_data);
    }

    private boolean isContentOverScreen()
    {
        int screenVisibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition() + 1;
        return screenVisibleCount != totalCount + mAdapter.getHeaderCount() + mAdapter.getFooterCount();
    }

    private void hideFooterLoading()
    {
        // INVISIBLE rather than GONE keeps the footer's space in the list.
        rlFooter.setVisibility(View.INVISIBLE);
    }

    private void remoteData()
    {
        // The index is captured so the handler uses the index this request was sent with, even if
        // a later refresh or load-more changes mIndex before this response arrives.
        final int requestIndex = mIndex;

        bindLifecycle(getDataLayer().getEvaluationService().getEvaluations(targetId, mIndex, PAGE_SIZE))
                .subscribe(new Action1<EvaluationResult>()
                {
                    @Override
                    public void call(EvaluationResult result)
                    {
                        // Cleared first in both handlers, so a null or failed response doesn't
                        // block later page loads.
                        isLoadMore = false;
                        // A null result only stops the spinners and shows a failure message. The
                        // list and header keep their previous content.
                        if (result == null)
                        {
                            EvaluationFragment.this.hideFooterLoading();
                            EvaluationFragment.this.onRefreshComplete();
                            showMessage(getString(R.string.ele_evaluation_operation_fail));
                        }
                        else
                        {
                            EvaluationFragment.this.hideFooterLoading();
                            EvaluationFragment.this.onRefreshComplete();
                            // The write button is hidden once the response says the current user
                            // has already evaluated.
                            if(result.isUserEvaluate()){
                                EvaluationFragment.this.tvWriteEvaluation.setVisibility(View.GONE);
                            }else{
                                EvaluationFragment.this.tvWriteEvaluation.setVisibility(View.VISIBLE);
                            }
                            // The header count, stars and score are rewritten from every
                            // successful page, not just the first.
                            totalCount = result.getTotal();
                            tvEvaluationCnt.setText(String.format(getString(R.string.ele_evaluation_evaluation_counts_x), totalCount));
                            rbEvaluation.setRating(result.getAvgStar());
                            tvEvaluationScore.setText(String.format(getString(R.string.ele_evaluation_evaluation_score_x), result.getAvgStar()));
                            List<EvaluationResult.EvaluationItem> courseCommentList = result.getEvaluationItemList();
                            // For a first-page response the list is emptied before this page is
                            // appended, so a refresh replaces the old rows instead of adding to
                            // them.
                            if (requestIndex == 0)
                            {
                                mDatas.clear();
                                mIntermediary.setDatas(mDatas);
                                mAdapter.notifyDataSetChanged();
                            }

                            // A null page list adds nothing, but the header values above are still
                            // applied.
                            if (courseCommentList != null)
                            {
                                mDatas.addAll(courseCommentList);
                                mIntermediary.setDatas(mDatas);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                        // Both checks run after a null or a successful result. The error handler
                        // below only updates the empty view, so after a failure the footer stays
                        // hidden.
                        showEmptyViewIfNoData();
                        showNoMoreViewIfNeed();
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        isLoadMore = false;
                        EvaluationFragment.this.hideFooterLoading();
                        EvaluationFragment.this.onRefreshComplete();
                        showMessage(throwable.getMessage());
                        showEmptyViewIfNoData();
                    }
                });
    }

    private void showEmptyViewIfNoData()
    {
        if (mDatas == null || mDatas.isEmpty())
        {
            llNoEvaluation.setVisibility(View.VISIBLE);
        }
        else
        {
            llNoEvaluation.setVisibility(View.GONE);
        }
    }

    private void showNoMoreViewIfNeed()
    {
        // "No more" shows once every item is loaded, for example after three pages bring mDatas to
        // 25 of 25. An empty list is left to the empty view instead.
        if (mDatas.size() >= totalCount && mDatas.size() != 0)
        {
            showNoMoreView();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Clicks that FastClickUtils reports as a fast double click are ignored, for both the
        // write button and the back button.
        if(!FastClickUtils.isFastDoubleClick())
        {
        int id = view.getId();
        if(id == R.id.ele_intro_sub_write_rate){
            // Checks run in order: login first, then whether the config allows evaluating, and
            // only then the write dialog for targetId.
            if(!UCManagerUtil.isUserLogin()){
                showLoginDialog();
            }else{
                if (!EleEvaluationConfig.getInstance().canUserEvaluate())
                {
                    showMessage(getString(R.string.ele_evaluation_enrol_please));
                }else{
                    ViewUtil.safeShowDialogFragment(getFragmentManager(), new ViewUtil.IDialogBuilder<WriteEvaluationDialogFragment>()
                    {
                        @Override
                        public WriteEvaluationDialogFragment build()
                        {
                            return createDialog();
                        }

                        public WriteEvaluationDialogFragment createDialog()
                        {
                            return WriteEvaluationDialogFragment.newInstance(targetId);
                        }
                    }, WriteEvaluationDialogFragment.TAG);
                }
            }
        }else if(id == R.id.ele_qa_iv_cancel){
            // getActivity is null when the fragment is detached, so back is only forwarded while
            // attached.
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        }


        }

    }

    /**
     * Calls startRefresh directly because the layout is already refreshing when it calls this
     * listener, so notifyRefresh's check would skip the load.
     */
    @Override
    public void onRefresh()
    {
        startRefresh();
    }

    private void onRefreshComplete()
    {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {

    }

    @Override
    public void onItemClick(View view, int position)
    {

    }

    /**
     * After a successful submit, the list reloads from page 0 and a sticky event is posted for
     * other listeners of course component updates.
     */
    @ReceiveEvents(name = "submit_evaluation_success")
    private void refreshData(final String event){
        notifyRefresh();
        EventBus.postEventSticky("notify_course_component_update");
    }

    /**
     * The sticky event is cleared before refreshing, so it is not handled again on a later
     * registration.
     */
    @ReceiveEvents(name = "ele_evaluation_login_success_and_refresh_data")
    private void onLoginSuccess(final String event){
        EventBus.clearStickyEvents("ele_evaluation_login_success_and_refresh_data");
        notifyRefresh();
    }
}
