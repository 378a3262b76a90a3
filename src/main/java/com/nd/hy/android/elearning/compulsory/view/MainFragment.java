/*
 * Drives the learning home screen: a rotating banner of recommended items, a line of study
 * statistics, and four task tabs backed by child fragments. Startup loads cached rows through
 * loaders and then requests fresh data. A loading overlay stays up until two one-shot latches, one
 * for the banner request and one for the task-info request, have both been counted down. The
 * banner pager is used with a wrap page at each end, so real items sit at positions 1 to size. A
 * single-thread scheduled executor ticks every seven seconds and hands each page change to a
 * main-thread handler through a runnable that reposts itself. Touches on the banner pause that
 * roll, and a short, still tap opens the item's page.
 */
package com.nd.hy.android.elearning.compulsory.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.elearning.compulsory.R;
import com.nd.hy.android.elearning.compulsory.data.excption.BizException;
import com.nd.hy.android.elearning.compulsory.data.model.RecommendsBannerItem;
import com.nd.hy.android.elearning.compulsory.data.model.StudyStat;
import com.nd.hy.android.elearning.compulsory.view.base.BaseFragment;
import com.nd.hy.android.elearning.compulsory.view.task.detail.CurrentTaskProvider;
import com.nd.hy.android.elearning.compulsory.view.task.rank.TaskRankActivity;
import com.nd.hy.android.elearning.compulsory.view.utils.DbBasicDataLoader;
import com.nd.hy.android.elearning.compulsory.view.utils.DbBasicListLoader;
import com.nd.hy.android.elearning.compulsory.view.utils.FastClickUtils;
import com.nd.hy.android.elearning.compulsory.view.utils.StringUtil;
import com.nd.hy.android.elearning.compulsory.view.utils.TimeFormat;
import com.nd.hy.android.elearning.compulsory.view.utils.UCManagerUtil;
import com.nd.hy.android.elearning.compulsory.view.widget.DotView;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.nd.smartcan.appfactory.AppFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

import rx.functions.Action1;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "ElE_" + MainFragment.class.getSimpleName();
    private static final String E_LEARNING_OTHER_MAIN = "cmp://com.nd.hy.elearning/courseInfo";
    private static final String E_LEARNING_TRAIN_MAIN = "cmp://com.nd.hy.elearning/trainInfo";
    private static final String E_LEARNING_JOB_MIAN = "cmp://com.nd.hy.elearning/jobInfo";
    private static final String E_LEARNING_MAIN = "cmp://com.nd.hy.elearning";

    /**
     * Holds a generated loader id; the loader calls below each generate a fresh id instead of
     * reusing this one.
     */
    private static final int PROJECT_LIST_LOADER_ID = genLoaderId();
    /**
     * Both the first delay and the gap between auto-roll ticks, in seconds.
     */
    private static final int DELAY_SECOND = 7;
    DotView dotView;
    String[] tbs;
    boolean isNetWoriErr;
    RelativeLayout mRlRankBt;
    View mVsplit;
    TextView mTvFindAllCourse;
    LinearLayout mLlAllEmpty;
    RelativeLayout mVgEmptyContainer;
    TextView mTvEmpty;
    ProgressBar mProgressBar;
    ImageView mIvStatus;
    TextView mTvRetry;
    LinearLayout mLlPoints;
    ViewPager mViewpager;
    ViewPager mReViewpager;
    RelativeLayout mRlPager;
    CollapsingToolbarLayout mCollapsingToolbar;
    SlidingTabLayout mSlTab;
    CoordinatorLayout mMainContent;
    TextView mTvRank;
    TextView mTvStudyStatus;
    AppBarLayout mAppbar;
    TaskPagerAdapter mTaskPagerAdapter;
    RecommendPagerAdapter mRecommendPagerAdapter;
    /**
     * Set when a page is selected and cleared once the pager is idle, so the jump off a wrap page
     * runs only after a real selection.
     */
    private boolean mIsChanged = false;
    /**
     * Current banner pager position. It starts at 1, the first real item, because position 0 is
     * the wrap page that shows the last item.
     */
    private int mCurrentItem = 1;
    /**
     * The list the banner shows; the page listener, the roll task and the click handler all read
     * it, so it is replaced only through resetData.
     */
    private List<RecommendsBannerItem> mCourseRecommandList;
    /**
     * Counted down once the banner request has finished or usable cached banner rows have arrived;
     * retry swaps in a fresh latch so the overlay waits again.
     */
    private CountDownLatch remoteRecommendsCountDown = new CountDownLatch(1);
    private CountDownLatch remoteFortaskCountDown = new CountDownLatch(1);
    /**
     * Created lazily by the first startRoll and shut down in onDestroy; one thread is enough
     * because the task only posts work to the handler.
     */
    private ScheduledExecutorService scheduledExecutor;
    /**
     * Future of the current roll schedule; ViewPagerTask checks it so a cancelled schedule cannot
     * move the pager.
     */
    private ScheduledFuture<?> beeperHandle;
    /**
     * Finger-down point, compared with the up point to tell a tap from a drag.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();
    /**
     * Time of the last ACTION_DOWN, used for the 500 ms tap limit.
     */
    long start = 0L;
    int i = 0;
    /**
     * Receives the cached StudyStat row for the current user and renders it with its three numbers
     * bold and colored.
     */
    IUpdateListener<StudyStat> mCommonStudytaskLoaderListener = new IUpdateListener<StudyStat>() {
        @Override
        public void onUpdate(StudyStat studyStat) {
            updateStudyStat(studyStat);
        }

        // Returns early when the view is not yet bound, so a loader result that arrives before
        // initView cannot touch a null TextView.
        public void updateStudyStat(StudyStat studyStat) {
            if (studyStat == null || mTvStudyStatus == null)
                return;

            String mDisplayStudyStatus =
                    String.format(getString(R.string.ele_f_last_month_study_stat),
                            studyStat.getStudyDays(),
                            studyStat.getTotalStudyMinutes(),
                            studyStat.getStudyCourse());
            // Each span is sized by the digit count of its number, so every later span shifts
            // right by the lengths of the numbers before it.
            int dslong = String.valueOf(studyStat.getStudyDays()).length();
            int mslong = String.valueOf(studyStat.getTotalStudyMinutes()).length();
            int cslong = String.valueOf(studyStat.getStudyCourse()).length();
            // A blank language falls into the same branch as Chinese; any language other than zh
            // or en gets plain text with no spans.
            String language = getResources().getConfiguration().locale.getLanguage();
            SpannableString spanText = new SpannableString(mDisplayStudyStatus);
            // Worked example for this branch: 12 days, 345 minutes and 7 courses give lengths 2, 3
            // and 1, so the spans are [4,6), [8,11) and [16,17).
            if (StringUtil.isBlank(language) || language.endsWith("zh")) {
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 4, 4 + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color1)), 4, 4 + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 6 + dslong, 6 + mslong + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color1)), 6 + dslong, 6 + mslong + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 11 + mslong + dslong, cslong + 11 + mslong + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color1)), 11 + mslong + dslong, cslong + 11 + mslong + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (language.endsWith("en")) {
                // Same example here: spans [7,9), [16,19) and [29,30).
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 7, 7 + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color1)), 7, 7 + dslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 14 + dslong, 14 + dslong + mslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color1)), 14 + dslong, 14 + dslong + mslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 24 + dslong + mslong, 24 + dslong + mslong + cslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color1)), 24 + dslong + mslong, 24 + dslong + mslong + cslong, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Text with spans set is put on the view in one call, after all six spans have been
            // applied.
            mTvStudyStatus.setText(spanText);
        }
    };
    /**
     * Count of banner request failures since the last request started; the listener shows an error
     * for an empty list only when this is above zero.
     */
    private int mReqConError = 0;
    /**
     * Receives cached banner rows; loaders can report more than once, so each non-empty list
     * replaces the shown banner through resetData.
     */
    IUpdateListener<List<RecommendsBannerItem>> mRecommendLoaderListener = new IUpdateListener<List<RecommendsBannerItem>>() {
        @Override
        public void onUpdate(List<RecommendsBannerItem> courseList) {
            updateRecommends(courseList);
        }

        // An empty or null list means nothing cached. Without a failed request that is not an
        // error, since the remote call may still fill the table.
        public void updateRecommends(List<RecommendsBannerItem> courseList) {
            if (getActivity() == null) {
                return;
            }
            if (courseList == null || courseList.isEmpty()) {
                if (mReqConError > 0)
                    showErr(isNetWoriErr);
                return;
            }
            // Counts the banner latch down before resetData, so cached rows alone are enough to
            // lift the overlay once task info is in.
            remoteRecommendsHide();
            mCourseRecommandList = courseList;
            resetData();
        }
    };
    /**
     * Set on the first onResume and never cleared here; until then a banner request failure does
     * not open the error view directly.
     */
    boolean iSonResume = false;
    /**
     * Counts onResume calls so the first resume, which follows afterCreate's own requests, does
     * not fetch task info again.
     */
    int mResumeFirst = 0;
    int mVisibleFirst = 0;
    /**
     * Main-thread handler that moves the banner pager. It is built in initRollViewPager, so it
     * exists before any roll or resetData runs.
     */
    private RollHandler handler;
    private ViewPagerTask viewPagerTask;

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ele_f_frg_main;
    }

    /**
     * Views must be bound before listeners and the loading state are set. Cached rows are loaded
     * before the remote calls, so the screen can fill from the cache while requests run.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initData();
        initView();
        bindListener();
        // The overlay shown here is lifted by hideLoading once both latches reach zero, or
        // replaced by showErr.
        showLoading();
        remoteGetInfoFortask();
        initLocalRecommendData();
        initLocalStudytaskData();
        remoteRecommendsData();
        remoteStudytaskData();
    }

    /**
     * The tab titles read here back getPageTitle, so the array needs at least four entries.
     */
    protected void initData() {
        tbs = getResources().getStringArray(R.array.ele_f_task_page_tabs);
    }

    /**
     * Handles the red-dot event for the first tab. The sticky copy is cleared first so it is not
     * delivered again later, even when the view is not ready.
     */
    @ReceiveEvents(name = "ele_f_set_red_dot")
    private void setTaRemain(boolean isShow) {
        EventBus.clearStickyEvents("ele_f_set_red_dot");
        if (!UCManagerUtil.INSTANCE.isUserLogin() || getActivity() == null || mSlTab == null) {
            return;
        }
        // The dot is always on tab 0; its margin depends on the language so it sits past the wider
        // English title.
        if (isShow) {
            mSlTab.showDot(0);
            RoundTextView tabRound = mSlTab.getMsgView(0);
            if (tabRound != null) {
                tabRound.getDelegate().setBackgroundColor(getResources().getColor(R.color.color13));
            }
            String language = getResources().getConfiguration().locale.getLanguage();
            if (StringUtil.isBlank(language) || language.endsWith("zh")) {
                mSlTab.setMsgMargin(0, 19f, 4f);
            } else {
                mSlTab.setMsgMargin(0, 25f, 4f);
            }
        } else {
            mSlTab.hideMsg(0);
        }
    }

    /**
     * Binds every view by id, then sets up both pagers; later methods assume these fields are
     * non-null after this runs.
     */
    protected void initView() {
        mRlRankBt = (RelativeLayout) getViewWithoutButterKnife(R.id.rl_rank_bt);
        mVsplit = getViewWithoutButterKnife(R.id.v_split);
        mTvFindAllCourse = (TextView) getViewWithoutButterKnife(R.id.tv_find_all_course);
        mLlAllEmpty = (LinearLayout) getViewWithoutButterKnife(R.id.ll_all_empty);
        mVgEmptyContainer = (RelativeLayout) getViewWithoutButterKnife(R.id.vg_empty_container);
        mTvEmpty = (TextView) getViewWithoutButterKnife(R.id.tv_empty);
        mProgressBar = (ProgressBar) getViewWithoutButterKnife(R.id.pb_empty_loader);
        mIvStatus = (ImageView) getViewWithoutButterKnife(R.id.iv_status);
        mTvRetry = (TextView) getViewWithoutButterKnife(R.id.tv_retry);
        mLlPoints = (LinearLayout) getViewWithoutButterKnife(R.id.ll_points);
        mViewpager = (ViewPager) getViewWithoutButterKnife(R.id.viewpager);
        mReViewpager = (ViewPager) getViewWithoutButterKnife(R.id.re_viewpager);
        mRlPager = (RelativeLayout) getViewWithoutButterKnife(R.id.rl_pager);
        mCollapsingToolbar = (CollapsingToolbarLayout) getViewWithoutButterKnife(R.id.collapsing_toolbar);
        mSlTab = (SlidingTabLayout) getViewWithoutButterKnife(R.id.sl_tab);
        mAppbar = (AppBarLayout) getViewWithoutButterKnife(R.id.appbar);
        mMainContent = (CoordinatorLayout) getViewWithoutButterKnife(R.id.main_content);
        mTvStudyStatus = (TextView) getViewWithoutButterKnife(R.id.tv_study_status);
        // The banner adapter starts with no data; resetData supplies the list once it arrives.
        mRecommendPagerAdapter = new RecommendPagerAdapter(getContext(), null);
        mReViewpager.setAdapter(mRecommendPagerAdapter);
        initItemViewPager();
        initRollViewPager();
    }

    /**
     * Resets the shared overlay to its spinner state, also clearing a previous error icon and
     * retry button.
     */
    private void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTvEmpty.setText(R.string.ele_f_wait_for_loading);
        mIvStatus.setVisibility(View.GONE);
        mTvRetry.setVisibility(View.GONE);
    }

    /**
     * Marks the banner side done and hides the overlay if the task side is done too.
     */
    private void remoteRecommendsHide() {
        if (remoteRecommendsCountDown != null)
            remoteRecommendsCountDown.countDown();
        hideLoading();
    }

    /**
     * A latch that is null or already at zero counts as finished. The 300 ms delay lets pending
     * updates land before the overlay goes away.
     */
    private void hideLoading() {
        if ((remoteRecommendsCountDown == null || remoteRecommendsCountDown.getCount() <= 0L)
                && (remoteFortaskCountDown == null || remoteFortaskCountDown.getCount() <= 0L)) {
            // The handler is bound to the calling thread's looper, so this must be called from a
            // thread with a looper; the callbacks here run on the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() != null && mVgEmptyContainer != null)
                        mVgEmptyContainer.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    /**
     * Posts after 350 ms, later than hideLoading's 300 ms, and checks the fragment is still
     * attached because the delay can outlive it.
     */
    protected void showErr(final boolean isNetWoriErr) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null || mProgressBar == null)
                    return;
                mProgressBar.setVisibility(View.INVISIBLE);
                SpannableStringBuilder builder;
                // A network failure gets the network text and icon; any other failure gets the
                // generic load-failed text and icon.
                if (isNetWoriErr) {
                    builder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.ele_f_net_work_err));
                    builder.append("\n");
                    SpannableString spanHint = new SpannableString(getActivity().getResources()
                            .getString(R.string.ele_f_seems_to_be_in_strange_place));
                    spanHint.setSpan(new RelativeSizeSpan(0.86f), 0, spanHint
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color4)), 0,
                            spanHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(spanHint);
                    mIvStatus.setImageResource(R.drawable.general_not_icon_network);
                } else {
                    builder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.ele_f_load_fail));
                    builder.append("\n");
                    SpannableString spanHint = new SpannableString(getActivity().getResources().getString(R.string.ele_f_network_error_2));
                    spanHint.setSpan(new RelativeSizeSpan(0.86f), 0, spanHint
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color4)), 0,
                            spanHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(spanHint);
                    mIvStatus.setImageResource(R.drawable.general_not_icon_loading);
                }

                mTvEmpty.setText(builder);
                mIvStatus.setVisibility(View.VISIBLE);
                mTvRetry.setVisibility(View.VISIBLE);
            }
        }, 350L);
    }

    /**
     * Retry, find-all-courses and rank all go to onClick, which tells them apart by view id.
     */
    protected void bindListener() {
        mTvRetry.setOnClickListener(this);
        mTvFindAllCourse.setOnClickListener(this);
        mRlRankBt.setOnClickListener(this);
    }

    /**
     * Child fragment manager keeps the four task fragments tied to this fragment; the tab strip
     * takes its titles and selection from this pager.
     */
    protected void initItemViewPager() {
        mTaskPagerAdapter = new TaskPagerAdapter(getChildFragmentManager());
        mViewpager.setAdapter(mTaskPagerAdapter);
        mSlTab.setViewPager(mViewpager);
    }

    /**
     * Fetches a task-info code that decides between the empty layout and the tabbed layout and
     * picks the first tab. Success and failure both count the task latch down.
     */
    public void remoteGetInfoFortask() {
        bindLifecycle(getDataLayer().getApiService().getInfoForTask())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer type) {
                        handleInfoForTask(type);
                    }

                    public void handleInfoForTask(Integer type) {

                        if (getActivity() != null && mLlAllEmpty != null) {
                            // Code 1 shows the empty layout, expands the app bar and clears its
                            // scroll flags, so the header cannot collapse with no list under it.
                            if (type == 1) {
                                mLlAllEmpty.setVisibility(View.VISIBLE);
                                mViewpager.setVisibility(View.GONE);
                                mSlTab.setVisibility(View.GONE);
                                mVsplit.setVisibility(View.GONE);
                                mAppbar.setExpanded(true);
                                // Scroll flags are set on the layout params in both branches, so
                                // going from the empty layout back to tabs restores collapsing.
                                AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) mCollapsingToolbar.getLayoutParams();
                                toolbarLayoutParams.setScrollFlags(0);
                            } else {
                                mLlAllEmpty.setVisibility(View.GONE);
                                mViewpager.setVisibility(View.VISIBLE);
                                mSlTab.setVisibility(View.VISIBLE);
                                mVsplit.setVisibility(View.VISIBLE);
                                AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) mCollapsingToolbar.getLayoutParams();
                                toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                                // Example: code 3 opens tab 1, codes 4 and 5 open tab 2, and any
                                // other code opens tab 0.
                                if (type == 3) {
                                    mSlTab.setCurrentTab(1);
                                } else if (type == 4 || type == 5) {
                                    mSlTab.setCurrentTab(2);
                                } else {
                                    mSlTab.setCurrentTab(0);
                                }

                            }
                        }
                        // Runs even when the fragment is gone, so the latch state stays correct
                        // for a later retry.
                        remoteGetInfoFortaskHide();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleInfoForTaskError(throwable);
                    }

                    public void handleInfoForTaskError(Throwable throwable) {
                        remoteGetInfoFortaskHide();
                    }
                });
    }

    /**
     * Marks the task-info side done and hides the overlay if the banner side is done too.
     */
    public void remoteGetInfoFortaskHide() {
        if (remoteFortaskCountDown != null)
            remoteFortaskCountDown.countDown();
        hideLoading();
    }

    /**
     * Loads the cached statistics row for the signed-in user; the listener renders it each time
     * the loader reports.
     */
    public void initLocalStudytaskData() {

        ProviderCriteria criteria = new ProviderCriteria()
                .addEq("userId", UCManagerUtil.INSTANCE.getUserId());
        DbBasicDataLoader<StudyStat> commonTaskLoader = new DbBasicDataLoader<StudyStat>(StudyStat.class,
                mCommonStudytaskLoaderListener, criteria);
        // restartLoader with a newly generated id creates a new loader on each call instead of
        // reusing an earlier one.
        getLoaderManager().restartLoader(genLoaderId(), null, commonTaskLoader);
    }

    /**
     * Requests statistics from the start of the last month (as returned by TimeFormat) up to now;
     * the on-screen text is driven by the cached row through the loader listener.
     */
    public void remoteStudytaskData() {
        long endTime = System.currentTimeMillis();
        long startTime = TimeFormat.getTimeOfLastMonth();
        bindLifecycle(getDataLayer().getApiService().geStudyStat(startTime, endTime))
                .subscribe(new Action1<StudyStat>() {
                    @Override
                    public void call(final StudyStat studyStat) {
                        handleStudyStat(studyStat);
                    }

                    public void handleStudyStat(final StudyStat studyStat) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleStudyStatError(throwable);
                    }

                    public void handleStudyStatError(Throwable throwable) {
                    }
                });
    }

    /**
     * Loads cached banner rows for the signed-in user into mRecommendLoaderListener.
     */
    public void initLocalRecommendData() {
        ProviderCriteria criteria = new ProviderCriteria()
                .addEq("userId", UCManagerUtil.INSTANCE.getUserId());
        DbBasicListLoader<RecommendsBannerItem> commonTaskLoader = new DbBasicListLoader<RecommendsBannerItem>(RecommendsBannerItem.class,
                mRecommendLoaderListener, criteria);
        getLoaderManager().restartLoader(genLoaderId(), null, commonTaskLoader);
    }

    /**
     * Fetches the banner; success yields a count, and the rows themselves reach the screen through
     * the cache loader.
     */
    public void remoteRecommendsData() {
        // Reset before each request so only failures of this request can turn an empty cache into
        // an error.
        mReqConError = 0;
        bindLifecycle(getDataLayer().getApiService().getRecommendsBanner())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(final Integer count) {
                        handleRecommendsCount(count);
                    }

                    public void handleRecommendsCount(final Integer count) {
                        // A count of 0 hides the whole banner area; any other count shows it.
                        if (count == 0) {
                            mRlPager.setVisibility(View.GONE);
                        } else mRlPager.setVisibility(View.VISIBLE);
                        remoteRecommendsHide();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleRecommendsError(throwable);
                    }

                    // Records the failure and its kind; the network flag chooses the error text in
                    // showErr.
                    public void handleRecommendsError(Throwable throwable) {
                        Ln.e(throwable.getMessage());
                        mReqConError++;
                        // Only a BizException of NETWORK kind counts as a network error; every
                        // other throwable shows the generic failure.
                        if (throwable instanceof BizException) {
                            BizException e = (BizException) throwable;
                            if (e.getErrorKind() == RetrofitError.Kind.NETWORK) {
                                isNetWoriErr = true;
                            } else isNetWoriErr = false;

                        } else {
                            isNetWoriErr = false;
                        }

                        // Before the first resume the error is not shown here; the loader listener
                        // shows it later if the cache turns out empty.
                        if (iSonResume) {
                            showErr(isNetWoriErr);
                        }
                    }
                });
    }

    /**
     * Rebuilds the banner from mCourseRecommandList. Errors are logged, not thrown, so a bad
     * banner update cannot break the screen.
     */
    private void resetData() {
        try {
            // Rolling stops first so no tick fires while the adapter and handler switch to the new
            // list.
            stopRoll();
            handler.setCourses(mCourseRecommandList);
            mRecommendPagerAdapter.setData(mCourseRecommandList);
            mRecommendPagerAdapter.notifyDataSetChanged();
            // 根据轮播项个数，更新底部指示器。
            updateLlPoints(mCourseRecommandList == null ? 0 : mCourseRecommandList.size());
            // The jump to position 1 happens only while mCurrentItem is still 1, so a refresh does
            // not throw the user back to the first item.
            if (mCourseRecommandList.size() > 1) {
                // Position 1 is the first real item; the jump is not animated so the wrap page at
                // 0 is never seen at start.
                if (mCurrentItem == 1)
                    mReViewpager.setCurrentItem(mCurrentItem, false);
                startRoll();
            } else if (mCourseRecommandList.size() == 1) {
            }

        } catch (Exception e) {
            Ln.d("mRecommandCourseLoaderListener.resetData():", e);
        }
    }

    /**
     * Rebuilds the dot row for size items; old dots are always removed first, and size 0 adds none
     * and leaves visibility unchanged.
     */
    private void updateLlPoints(int size) {
        mLlPoints.removeAllViews();
        if (size == 1) {
            // 只有一条数据
            mLlPoints.setVisibility(View.GONE);
        } else if (size > 1) {
            mLlPoints.setVisibility(View.VISIBLE);
            dotView = new DotView(getContext(), size,
                    R.drawable.ele_f_dot_normal, R.drawable.ele_f_dot_focused);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dotView.setLayoutParams(lp);
            mLlPoints.addView(dotView);
            // This maps the pager index to a dot: 0 selects the last dot, values above size
            // select the first, and the others select index minus one.
            if (mCurrentItem > size) {
                dotView.setImageViewSelected(0);
            } else if (mCurrentItem == 0) {
                dotView.setImageViewSelected(size - 1);
            } else if (mCurrentItem > 0) {
                dotView.setImageViewSelected(mCurrentItem - 1);
            }
        }
    }

    /**
     * Wires the wrap logic, touch handling and the roll task onto the banner pager, then starts
     * rolling; startRoll does nothing until more than one item is loaded.
     */
    public void initRollViewPager() {
        // The handler's looper is the one of the thread building it, the main thread here;
        // ViewPagerTask compares against that looper.
        handler = new RollHandler(getContext(), mReViewpager);
        mReViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // With one item there are no wrap pages, so selection and scroll-state handling
                // are skipped.
                if (1 == mCourseRecommandList.size())
                    return;

                // Example with 3 items: selecting position 4 maps to 1, position 0 maps to 3, and
                // 1 to 3 keep their value.
                if (position > mCourseRecommandList.size()) {
                    mCurrentItem = 1;
                } else if (position < 1) {
                    mCurrentItem = mCourseRecommandList.size();
                } else {
                    mCurrentItem = position;
                }

                // The index is fixed now, but the jump is deferred to the idle state so it does
                // not cut the page animation short.
                mIsChanged = true;
                setCurrPoints(position);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (1 == mCourseRecommandList.size())
                    return;

                // Once the scroll settles after a selection, a wrap page is swapped for its real
                // twin without animation; on a real page this jump is a no-op.
                if (i == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
                    mIsChanged = false;
                    mReViewpager.setCurrentItem(mCurrentItem, false);
                }
            }
        });

        // Touch handling runs before the pager's own scrolling and never consumes events.
        mReViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The current point is updated for every event, so on ACTION_UP it holds the
                // lift-off point.
                curP.x = event.getX();
                curP.y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Auto-roll stops while a finger is down or moving so the scheduled page
                        // change does not fight the user's drag. It restarts on ACTION_UP or
                        // ACTION_CANCEL.
                        stopRoll();
                        start = System.currentTimeMillis();
                        downP.x = event.getX();
                        downP.y = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        stopRoll();
                        break;

                    case MotionEvent.ACTION_UP:
                        // A tap needs at most 500 ms and the exact same down and up coordinates;
                        // any movement makes it a drag.
                        if ((System.currentTimeMillis() - start) <= 500 && downP.x == curP.x
                                && downP.y == curP.y) {
                            onPagerClick(mCurrentItem);
                        }
                        startRoll();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        startRoll();
                        break;
                }
                // Returning false lets the pager still receive the events and scroll normally.
                return false;
            }
        });

        // One task instance is kept so stopRoll can remove its posted copies from the handler by
        // reference.
        viewPagerTask = new ViewPagerTask();
        startRoll();

    }

    /**
     * 设置滑动时，当前坐标
     *
     * @param index 当前位置
     */
    private void setCurrPoints(int index) {
        // Pager position 1 maps to dot 0; wrap positions 0 and size+1 fall outside the range, so
        // the dot set in updateLlPoints stays.
        int i = index - 1;
        if (i >= 0 && i <= mCourseRecommandList.size() - 1 && dotView != null) {
            dotView.setImageViewSelected(i);
        }
    }

    /**
     * Opens the target page of the tapped banner item. A tap with an empty list, no pager or a
     * position outside 0 to size+1 does nothing.
     */
    private void onPagerClick(int currentItem) {
        if (mCourseRecommandList == null
                || mCourseRecommandList.size() <= 0
                || mReViewpager == null)
            return;

        // Maps the pager index to a list index: 0 picks the last item, size+1 or more the first,
        // and 1 to size pick index minus one.
        int pos;
        if (currentItem == 0) {
            pos = mCourseRecommandList.size() - 1;
        } else if (currentItem >= mCourseRecommandList.size() + 1) {
            pos = 0;
        } else if (currentItem > 0 && currentItem <= mCourseRecommandList.size()) {
            pos = currentItem - 1;
        } else {
            return;
        }
        // Each channel builds its own route; an item with a blank or unknown channel leaves cmp
        // empty and no page is opened.
        RecommendsBannerItem item = mCourseRecommandList.get(pos);
        String cmp = "";
        if (item != null && StringUtil.isNotBlank(item.getChannel())) {
            // Example: a train item with link id 42 and title T gives the train route with
            // targetId=42 and targetName=T.
            if (item.getChannel().contentEquals("train")) {
                String name = item.getTitle();
                int id = item.getLinkId();
                String tmp = E_LEARNING_TRAIN_MAIN + "?targetId=%1$s&targetName=%2$s";
                cmp = String.format(tmp, id, name);
            } else if (item.getChannel().contentEquals("job")) {
                String name = item.getTitle();
                int id = item.getLinkId();
                String tmp = E_LEARNING_JOB_MIAN + "?targetId=%1$s&targetName=%2$s";
                cmp = String.format(tmp, id + "", name);
            } else if (item.getChannel().contentEquals("other")) {
                String name = item.getTitle();
                int id = item.getLinkId();
                // The other channel always sends target type 1 together with the item's logo URL.
                int type = 1;
                String tmp = E_LEARNING_OTHER_MAIN + "?targetId=%1$s&targetName=%2$s&targetLogo=%3$s&targetType=%4$s";
                cmp = String.format(tmp, id + "", name, item.getLogoUrl(), type);
            } else if (item.getChannel().contentEquals("url")) {
                // an app url that is already a cmp link is opened directly
                if (item.getAppUrl() != null && item.getAppUrl().startsWith("cmp")) {
                    cmp = item.getAppUrl();
                } else cmp =E_LEARNING_MAIN+ "/webUrlView?url=" + item.getAppUrl();
            }
            // Only a non-blank route is opened; the log line runs either way for any item with a
            // channel.
            if (StringUtil.isNotBlank(cmp))
                AppFactory.instance().goPage(getContext(), cmp);
            Ln.d("cmp:::::::1111:" + cmp);
        }


    }


    /**
     * Stops rolling on both ends: clears pending page messages and posted tasks on the handler,
     * then cancels the schedule with interrupt.
     */
    public void stopRoll() {
        if (handler != null) {
            // Null clears every callback and message on this handler, which holds only roll work.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(viewPagerTask);
        }
        if (beeperHandle != null) {
            // The handle is kept after cancel, so startRoll reschedules on the existing executor
            // instead of making a new one.
            beeperHandle.cancel(true);
        }
    }

    /**
     * Schedules the roll task with fixed delay; a list of zero or one item never rolls.
     */
    public void startRoll() {
        // Touch events and resetData call this often; each call replaces any earlier schedule, so
        // at most one schedule runs.
        if (mCourseRecommandList == null || mCourseRecommandList.size() <= 1)
            return;

        // An existing handle means an executor already exists, so only a new schedule is made on
        // it.
        if (beeperHandle != null) {
            beeperHandle.cancel(true);
            beeperHandle = scheduledExecutor.
                    scheduleWithFixedDelay(viewPagerTask, DELAY_SECOND, DELAY_SECOND,
                            TimeUnit.SECONDS);
        } else {
            // First start, or the first after onDestroy nulled both fields: a new single-thread
            // executor is made.
            scheduledExecutor = Executors.newScheduledThreadPool(1);
            beeperHandle = scheduledExecutor.
                    scheduleWithFixedDelay(viewPagerTask, DELAY_SECOND, DELAY_SECOND,
                            TimeUnit.SECONDS);

        }

    }

    /**
     * Clears the current task held by CurrentTaskProvider each time this screen comes back.
     */
    @Override
    public void onResume() {
        CurrentTaskProvider.INSTANCE.clear();
        iSonResume = true;
        mResumeFirst++;
        // On a later resume the task-info code is fetched again only while the empty layout is
        // showing; the tabbed layout is left alone.
        if (mResumeFirst > 1) {
            System.out.println("onResume ;;;111" + mResumeFirst);
            if (getActivity() != null && mLlAllEmpty != null &&
                    mLlAllEmpty.getVisibility() == View.VISIBLE) {
                remoteGetInfoFortask();
            }
        }
        super.onResume();
    }

    /**
     * Stops rolling and shuts the executor down, so no thread outlives the fragment; nulling the
     * fields lets startRoll start over.
     */
    @Override
    public void onDestroy() {
        stopRoll();
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
        beeperHandle = null;
        super.onDestroy();
    }

    /**
     * Repeat taps within the fast-click window are dropped before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (!FastClickUtils.isFastDoubleClick()) {
            int i = v.getId();
            if (R.id.tv_retry == i) {
                showLoading();
                // Both latches are at zero from the first load, so new ones are needed or the
                // overlay would hide before the new requests finish.
                remoteRecommendsCountDown = new CountDownLatch(1);
                remoteFortaskCountDown = new CountDownLatch(1);
                remoteGetInfoFortask();
                refreshData();
                EventBus.postEvent("ele_f_refresh_task_item");
            } else if (R.id.tv_find_all_course == i) {
                EventBus.postEvent("ele_f_go_to_all_courses");
            } else if (R.id.rl_rank_bt == i) {

                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), TaskRankActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Refetches the banner and the statistics; called by retry and by the refresh event.
     */
    @ReceiveEvents(name = "ele_f_refresh_task_head")
    private void refreshData() {
        remoteRecommendsData();
        remoteStudytaskData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Advances the banner one page per tick. It runs first on the executor thread, then again as a
     * posted copy on the handler's thread.
     */
    public class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            if (handler != null) {
                // Off the handler's thread the task only reposts itself and returns, so
                // mCurrentItem is never changed off the main thread.
                if (Looper.myLooper() != handler.getLooper()) {
                    handler.post(this);
                    return;
                }
                // A posted copy that runs after stopRoll, or before the first schedule exists,
                // finds the handle cancelled or null and does nothing.
                if (beeperHandle == null || beeperHandle.isCancelled()) {
                    return;
                }
                // The scheduled executor's thread only posts this task to the handler, so the
                // index advances on the handler's thread. With 3 items the sequence is 2, 3,
                // 4, then back to 1. Position 4 is the wrap page, which the page listener then
                // resets to 1.
                mCurrentItem = mCurrentItem + 1;
                if (mCourseRecommandList.size() + 1 < mCurrentItem) {
                    mCurrentItem = 1;
                }
                // The target page travels as msg.what; the handler moves the pager only while the
                // list has more than one item.
                Message msg = Message.obtain();
                msg.what = mCurrentItem;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Moves the banner pager on message; weak references let the pager, context and list be
     * collected while messages are still queued.
     */
    static class RollHandler extends Handler {
        WeakReference<ViewPager> viewPager;
        WeakReference<Context> context;
        /**
         * Set by resetData. Until then, or once the list is collected, messages are ignored.
         */
        WeakReference<List<RecommendsBannerItem>> courses;

        public RollHandler(Context context, ViewPager viewPager) {
            this.viewPager = new WeakReference<>(viewPager);
            this.context = new WeakReference<>(context);
        }

        public void setCourses(List<RecommendsBannerItem> courses) {
            this.courses = new WeakReference<>(courses);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                ViewPager viewPager = this.viewPager.get();
                Context context = this.context.get();
                List<RecommendsBannerItem> courses;
                // Context, list and pager must all still be reachable, and the list must have two
                // or more items, before the page changes.
                if (this.courses != null && context != null) {
                    courses = this.courses.get();
                    if (courses != null) {
                        if (courses.size() > 1) {
                            if (viewPager != null) {
                                // The one-argument setCurrentItem is used here, unlike the
                                // listener's non-animated jump; any exception is logged, not
                                // thrown.
                                viewPager.setCurrentItem(msg.what);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Ln.e("handleMessage:" + e);
            }
        }
    }

    /**
     * Fixed adapter for the four task tabs, in the order today, week, learning and ended.
     */
    class TaskPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * All four fragments are made up front in the constructor; the state adapter gets them
         * from this list by position.
         */
        List<BaseFragment> fragments = new ArrayList<>();

        public TaskPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(BaseTaskFragment.newInstance(BaseTaskFragment.TaskType.TODAYTASK));
            fragments.add(BaseTaskFragment.newInstance(BaseTaskFragment.TaskType.WEEKYTASK));
            fragments.add(BaseTaskFragment.newInstance(BaseTaskFragment.TaskType.LEARNINGTASK));
            fragments.add(BaseTaskFragment.newInstance(BaseTaskFragment.TaskType.ENDTASK));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;//在notifyDataSetChanged以强制刷新
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the array read in initData, indexed by tab position 0 to 3.
            return tbs[position];
        }

        @Override
        public int getCount() {
            // The count is fixed at 4 to match the four fragments added in the constructor.
            return 4;
        }
    }
}
