/*
 * Shows one training's detail screen. It loads the training intro, then the user's progress, then
 * unlock info when the training has unlock criteria, and from those picks a single state for the
 * enroll button and the floating study bar. Each load starts on an IO thread and delivers on the
 * main thread, and each success callback starts the next load, so the three model fields fill in
 * that order. Tabbed sub-fragments (intro, catalog, and an exam list when the training has exams)
 * share one argument bundle. Key values are cached in a SharedPreferences file per user and
 * training. Coin-certificate broadcasts are received only between onResume and onPause.
 */
package com.nd.hy.android.e.train.certification.library.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.ele.android.coin.certificate.main.config.CoinCertificateConfig;
import com.nd.ele.android.coin.certificate.main.provider.CoinCertificateProvider;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.utils.CommonUtil;
import com.nd.hy.android.e.train.certification.library.utils.DateUtil;
import com.nd.hy.android.e.train.certification.library.utils.PictureAdaptiveUtil;
import com.nd.hy.android.e.train.certification.library.utils.TimeUtil;
import com.nd.hy.android.e.train.certification.library.utils.timer.ETrainCertificationServerTimeUtils;
import com.nd.hy.android.e.train.certification.library.view.adapter.EleEtcTrainIntroViewPagerAdapter;
import com.nd.hy.android.e.train.certification.library.view.base.BaseActivity;
import com.nd.hy.android.e.train.certification.library.view.base.BaseEleEtcTrainFragment;
import com.nd.hy.android.e.train.certification.library.view.fragment.EleEtcTrainExamListFragment;
import com.nd.hy.android.e.train.certification.library.view.fragment.EleEtcTrainIntroCourseCatalogFragment;
import com.nd.hy.android.e.train.certification.library.view.fragment.EleEtcTrainIntroSubFragment;
import com.nd.hy.android.e.train.certification.library.view.widget.custom.EleEtcHeaderMenuPopupWindow;
import com.nd.hy.android.e.train.certification.library.view.widget.custom.EmptyView;
import com.nd.hy.android.e.train.certification.library.view.widget.custom.LoadingView;
import com.nd.hy.android.e.train.certification.library.view.widget.custom.TrainCertificationConfirmDialog;
import com.nd.hy.e.train.certification.data.model.EleEtcHeaderMenuItem;
import com.nd.hy.e.train.certification.data.model.TrainCourse;
import com.nd.hy.e.train.certification.data.model.TrainInfoIntro;
import com.nd.hy.e.train.certification.data.model.TrainProgress;
import com.nd.hy.e.train.certification.data.model.TrainUnlockInfo;
import com.nd.hy.e.train.certification.data.service.uc.UcManager;
import com.nd.hy.e.train.certification.data.store.TrainInfoIntroStore;
import com.nd.hy.e.train.certification.data.store.TrainProgressStore;
import com.nd.hy.e.train.certification.data.store.TrianUnlockInfoStore;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity is itself the click listener for the enroll button, the floating study bar and the
 * loading view, and onClick tells them apart by view id. It is also the item-click listener for
 * the header popup menu.
 */
public class EleTrainCertificationTrainIntroActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Although this field is annotated with Restore, initData reassigns it and the title from the
     * launching Intent on every creation, so the Intent extras are the values the rest of the
     * class uses.
     */
    @Restore("train_id")
    private String mTrainId;
    @Restore("train_title")
    private String mTrainTitle;
    private Toolbar mToolbar;
    private EleEtcHeaderMenuPopupWindow mHeaderMenuPopupWindow;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * These three model fields are set by the three load callbacks in order: intro, then progress,
     * then unlock info. showEnrollStatus dereferences the intro and the progress without null
     * checks, so it runs only after both are set. mUnlockInfo may stay null, and every check on it
     * is guarded.
     */
    private TrainInfoIntro mTrainInfoIntro;
    private TrainProgress mTrainProgress;
    private TrainUnlockInfo mUnlockInfo ;
    private Button mBtnEnrollTrain;
    private RelativeLayout mPosterRelativeLayout;
    private ImageView mIvTrainIntroLogo;
    private boolean isInitTab = false;
    private boolean hasRequestFinished = false;
    /**
     * Set once selectCatalogTab succeeds, so the catalog tab is auto-selected at most once per
     * activity instance. Later reloads on resume then leave the user's own tab choice alone.
     */
    private boolean isAutoSelect = false;
    private EleEtcTrainExamListFragment mExamListFragment;
    private LoadingView mLoadingView;
    private EmptyView mEmptyView;
    private View mPopupMenuMaskView;
    /**
     * Created eagerly so the header popup can be given its dismiss listener as soon as it is
     * built.
     */
    private PopupMenuDismissListener mPopupMenuDismissListener = new PopupMenuDismissListener();
    private PictureAdaptiveUtil pictureAdaptiveUtil;
    private boolean isMenuShuf = true;
    /**
     * Only the first requestData call shows and starts the loading view. Reloads on later resumes
     * run without the spinner.
     */
    private boolean isFirstLoadPage = true;
    /**
     * An ordered list that backs the pager: index 0 is the intro, index 1 is the catalog, and
     * index 2 is the exam list when present. removeExamTab and selectCatalogTab rely on these
     * fixed positions.
     */
    private ArrayList<BaseEleEtcTrainFragment> mTrainSubFragments = new ArrayList<>();
    private EleEtcTrainIntroViewPagerAdapter mViewPagerAdapter;
    private TextView mTvOptionHourRequire;
    private TextView mTvProgressDesc;
    private ProgressBar mProgressBar;
    private TextView mTvGoCoursePick;
    private RelativeLayout mRlFloating;
    private EleEtcTrainIntroSubFragment mIntroFragment;
    private EleEtcTrainIntroCourseCatalogFragment mCourseCatalogFragment;
    /**
     * Starts as an empty list and is replaced by loadExamInfo. The floating bar's start action
     * launches the first course in this list.
     */
    private List<TrainCourse> mTrainCourseList;
    /**
     * Shared as the arguments of every sub-fragment, carrying train_id and train_title.
     */
    private Bundle mBundle;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private LocalBroadcastManager mLocalBroadcastManager;
    private ExerciseBroadcastReceiver mBroadcastReceiver;
    /**
     * The preferences file named in initData. The single editor below is reused by every callback,
     * and each batch of puts ends in commit, so values written without a later commit are not
     * persisted.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        CommonUtil.checkTime();
        initData();
        initView();
    }

    private void initData() {
        mBundle = new Bundle();
        mTrainCourseList = new ArrayList<>();
        mBundle = new Bundle();
        // Both extras come from the launching Intent. The title falls back to a resource string
        // when it is null or empty, so the toolbar always has a title.
        mTrainId = getIntent().getStringExtra("train_id");
        mTrainTitle = getIntent().getStringExtra("train_title");
        if (TextUtils.isEmpty(mTrainTitle)) {
            mTrainTitle = getResources().getString(R.string.ele_etc_train_auth);
        }
        mBundle.putString("train_id", mTrainId);
        mBundle.putString("train_title", mTrainTitle);
        // The file name joins a fixed prefix, the user id and the train id, so each
        // user-and-training pair gets its own cache. For example, user "42" with train "t1" gives
        // the file "SP_CACHE_FINISH_HOUR42t1".
        sp = getSharedPreferences("SP_CACHE_FINISH_HOUR" + UcManager.getUserId() + mTrainId, Context.MODE_APPEND);
        editor = sp.edit();
    }

    @Override
    protected void onResume() {
        // Every resume registers the receiver again (onPause unregisters it) and reloads intro,
        // progress and course list. A return from course study or the coin dialog therefore
        // refreshes the whole screen state.
        super.onResume();
        registerReceiver();
        requestData();
        loadExamInfo();
    }

    private void requestData() {
        // When true, the loading view is shown and started, and the flag is cleared so later calls
        // skip this step.
        if (isFirstLoadPage) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startLoading();
            isFirstLoadPage = false;
        }
        // The network source is used, and isNetwork=true makes the chained progress request use
        // the network as well.
        getTrainInfoItem(TrainInfoIntroStore.get(mTrainId).network(mTrainId), true);

    }

    private void bindData() {
        // Runs the same chain from the local stores: the intro comes from a store query, and the
        // false flag makes the progress come from a store query too.
        getTrainInfoItem(TrainInfoIntroStore.get(mTrainId).query(), false);
    }

    private void getTrainInfoItem(Observable<TrainInfoIntro> observable, final boolean isNetwork) {
        // subscribeOn moves the store work to the IO scheduler, and observeOn delivers the result
        // on the main thread, so the callbacks can touch views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<TrainInfoIntro>() {
                            @Override
                            public void call(TrainInfoIntro trainInfoIntro) {
                                Logger.write(Log.INFO, "E_TRAIN_CERTIFICATE", "getTrainInfoItem success");
                                hasRequestFinished = true;
                                // The intro is stored before the null check, so a null emission
                                // also clears the field.
                                mTrainInfoIntro = trainInfoIntro;
                                if (trainInfoIntro != null) {
                                    // The cover image is loaded only when a URL is present, with a
                                    // placeholder drawable until Glide finishes.
                                    if (!StringUtils.isEmpty(trainInfoIntro.getCoverUrl())) {
                                        Glide.with(EleTrainCertificationTrainIntroActivity.this).load(
                                                trainInfoIntro.getCoverUrl())
                                                .placeholder(R.drawable.ele_etc_default_2)
                                                .into(mIvTrainIntroLogo);
                                    }
                                    // These registration values are cached as they arrive, with
                                    // the raw end time. showEnrollStatus later writes
                                    // ENROLL_END_TIME again, turning a zero end into
                                    // Long.MAX_VALUE.
                                    editor.putLong("ENROLL_START_TIME", DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime()));
                                    editor.putLong("ENROLL_END_TIME", DateUtil.formatLong(mTrainInfoIntro.getRegistEndTime()));
                                    editor.putString("STUDY_START_TIME", mTrainInfoIntro.getStudyStartTime());
                                    editor.putInt("REGISTER_NUM_LIMIT", mTrainInfoIntro.getRegistNumLimit());
                                    editor.putInt("USER_COUNT", mTrainInfoIntro.getUserCount());
                                    editor.putInt("REGISTER_TYPE", mTrainInfoIntro.getRegistType());
                                    editor.commit();
                                    // The progress source follows the intro source, so both values
                                    // come from the network or both come from the local store.
                                    if (isNetwork) {
                                        getTrainInfoProgress(TrainProgressStore.get(mTrainId).network(mTrainId), true);
                                    } else {
                                        getTrainInfoProgress(TrainProgressStore.get(mTrainId).query(), false);

                                    }
                                    // The exam tab is re-evaluated on every load. addExamTab and
                                    // removeExamTab both check list membership first, so repeated
                                    // resumes neither duplicate the tab nor remove a tab that is
                                    // absent.
                                    if (trainInfoIntro.getExamCount() != 0) {
                                        addExamTab();
                                    } else {
                                        removeExamTab();
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                Logger.write(Log.ERROR,"E_TRAIN_CERTIFICATE", "getTrainInfoItem failed " + throwable.getMessage());
                                hasRequestFinished = true;
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }
                );

    }

    private void removeExamTab() {
        // The method acts only when the exam fragment is in the list. It then removes tab index 2,
        // because addExamTab always appends the exam page after the intro and catalog pages.
        if (mTrainSubFragments.indexOf(mExamListFragment) != -1) {
            mTrainSubFragments.remove(mExamListFragment);
            mTabLayout.removeTabAt(2);
            tabFragmentViewPagerNotify();
        }
    }

    private void showEnrollStatus() {
        // Both controls are hidden first, so each branch below only has to turn on what it needs.
        // Branches that show nothing leave both hidden.
        mBtnEnrollTrain.setVisibility(View.GONE);
        mRlFloating.setVisibility(View.GONE);
        // The training counts as open when its unlock criteria is 0 or its unlock status is 1.
        // Only then can a registration status of 2 set is_train_enroll, select the catalog tab and
        // post CHECK_PASSED. The flag is committed together with the times further down.
        if (mTrainInfoIntro.getUnlockCriteria() == 0
                || (mUnlockInfo != null
                && mUnlockInfo.getUnlockStatus() == 1)) {
            if (mTrainProgress.getRegistStatus() == 2) {
                editor.putBoolean("is_train_enroll", true);
                selectCatalogTab();
                EventBus.postEvent("CHECK_PASSED");
            } else {
                editor.putBoolean("is_train_enroll", false);
            }
        } else {
            editor.putBoolean("is_train_enroll", false);
        }

        // A parsed end time of 0 means there is no end and is mapped to Long.MAX_VALUE, so a "now
        // < end" check always passes. For example, a missing registration end keeps enrollment
        // open for any server time.
        long mEnrollEndTime = 0;
        if (DateUtil.formatLong(mTrainInfoIntro.getRegistEndTime()) == 0) {
            mEnrollEndTime = Long.MAX_VALUE;
        } else {
            mEnrollEndTime = DateUtil.formatLong(mTrainInfoIntro.getRegistEndTime());
        }
        long mStudyEndTime = 0;
        if (DateUtil.formatLong(mTrainInfoIntro.getStudyEndTime()) == 0) {
            mStudyEndTime = Long.MAX_VALUE;
        } else {
            mStudyEndTime = DateUtil.formatLong(mTrainInfoIntro.getStudyEndTime());
        }
        editor.putLong("ENROLL_START_TIME", DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime()));
        editor.putLong("ENROLL_END_TIME", mEnrollEndTime);
        editor.putLong("STUDY_END_TIME", mStudyEndTime);
        editor.commit();
        // The study-end check comes first and overrides every other state, including a locked
        // training.
        if (ETrainCertificationServerTimeUtils.getTime() >= mStudyEndTime) {//学习结束
            showTrainingIsOver();
        } else {
            // A locked training (nonzero criteria with unlock status 0) shows only the unlock
            // button. If the unlock info is still null, this falls through to the
            // registration-type branches below.
            if (mTrainInfoIntro.getUnlockCriteria() != 0
                    && mUnlockInfo != null
                    && mUnlockInfo.getUnlockStatus() == 0) {
                showUnlockTrain();

            } else {
                // For registration type 0 there is no enroll step in this method. Before the study
                // start it shows the start date; after it, the floating bar appears whatever the
                // registration status is. Tapping the bar may then call autoEnroll (see onClick).
                if (mTrainInfoIntro.getRegistType() == 0) {
                    if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getStudyStartTime())) {
                        showStudyStartTime();
                    } else {
                        mBtnEnrollTrain.setVisibility(View.GONE);
                        // The listener is cleared so the hidden button cannot start an enrollment.
                        mBtnEnrollTrain.setOnClickListener(null);
                        editor.putBoolean("IS_STUDY_START", true);
                        editor.commit();
                        // An empty last-course name gives the start label with a blank record
                        // line. Otherwise the bar shows the record prefix plus that name with the
                        // continue label. onClick uses the same check to choose which course to
                        // open.
                        if (TextUtils.isEmpty(mTrainProgress.getLastStudyCourseName())) {
                            //显示开始学习
                            mRlFloating.setVisibility(View.VISIBLE);
                            mTvOptionHourRequire.setText("");
                            mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn));
                            mRlFloating.setOnClickListener(this);

                        } else {
                            //显示继续学习
                            mRlFloating.setVisibility(View.VISIBLE);
                            mTvOptionHourRequire.setText(getString(R.string.ele_etc_train_course_record) + mTrainProgress.getLastStudyCourseName());
                            mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn_continue));
                            mRlFloating.setOnClickListener(this);

                        }
                    }
                } else if (mTrainInfoIntro.getRegistType() == 2) {
                    // For registration type 2, statuses -1, 0, 2 and 1 are handled separately. Any
                    // other status leaves both controls hidden.
                    if (mTrainProgress.getRegistStatus() == -1) {
                        // The registration window is the half-open range [start, end). Before
                        // start the button shows the wait state, inside the range it offers
                        // enrollment, and at or after the end it shows the finished state.
                        if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime())) {
                            //显示报名 未开启
                            showWaitToOpenSignUp();

                        } else if (ETrainCertificationServerTimeUtils.getTime() >= DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime())
                                && ETrainCertificationServerTimeUtils.getTime() < mEnrollEndTime) {
                            // A limit of 0 skips the seat check. Otherwise the free seats are
                            // limit minus user count: a limit of 30 with 28 users leaves 2 and
                            // shows the remaining count, while 30 users leave 0 and show the
                            // no-seats button.
                            if (mTrainInfoIntro.getRegistNumLimit() == 0) {
                                //显示立即报名
                                showEnroll();
                            } else {
                                if (mTrainInfoIntro.getRegistNumLimit() - mTrainInfoIntro.getUserCount() > 0) {
                                    //显示剩余名额
                                    showEnrollWithRegisterNumLimit();
                                } else {
                                    //名额已满
                                    showEnRollWithOutSeats();
                                }
                            }
                        } else {
                            //显示报名已结束
                            showEnrollHasFinished();
                        }
                    } else if (mTrainProgress.getRegistStatus() == 0) {
                        //显示待审核
                        showCheckPending();
                        // This runs after showCheckPending and writes to the same button, so
                        // before the registration start the wait-to-open state replaces the
                        // pending state.
                        if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime())) {
                            //显示报名 未开启
                            mRlFloating.setVisibility(View.GONE);
                            showWaitToOpenSignUp();
                        }
                    } else {
                        if (mTrainProgress.getRegistStatus() == 2) {
                            // Before the study start date the button shows that date instead of
                            // the floating bar.
                            if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getStudyStartTime())) {
                                //显示开始学习时间
                                showStudyStartTime();
                            } else {
                                //显示浮动学习状态栏
                                mBtnEnrollTrain.setVisibility(View.GONE);
                                mBtnEnrollTrain.setOnClickListener(null);
                                editor.putBoolean("IS_STUDY_START", true);
                                editor.commit();
                                if (TextUtils.isEmpty(mTrainProgress.getLastStudyCourseName())) {
                                    //显示开始学习
                                    mRlFloating.setVisibility(View.VISIBLE);
                                    mTvOptionHourRequire.setText("");
                                    mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn));
                                    mRlFloating.setOnClickListener(this);

                                } else {
                                    //显示继续学习
                                    mRlFloating.setVisibility(View.VISIBLE);
                                    mTvOptionHourRequire.setText(getString(R.string.ele_etc_train_course_record) + mTrainProgress.getLastStudyCourseName());
                                    mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn_continue));
                                    mRlFloating.setOnClickListener(this);

                                }
                            }
                            // This check comes after the study-bar choice, so before the
                            // registration start it hides the bar and the wait-to-open button
                            // wins.
                            if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime())) {
                                //显示报名 未开启
                                mRlFloating.setVisibility(View.GONE);
                                showWaitToOpenSignUp();
                            }
                        } else if (mTrainProgress.getRegistStatus() == 1) {
                            //不予录取
                            showReEnroll();
                        }
                    }
                } else if (mTrainInfoIntro.getRegistType() == 1) {
                    // For registration type 1, status 2 is handled as in type 2. Any other status
                    // goes straight to the registration window, with no pending or re-enroll
                    // state.
                    if (mTrainProgress.getRegistStatus() == 2) {
                        if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getStudyStartTime())) {
                            //显示开始学习时间
                            showStudyStartTime();
                        } else {
                            //显示浮动学习状态
                            mBtnEnrollTrain.setVisibility(View.GONE);
                            mBtnEnrollTrain.setOnClickListener(null);
                            editor.putBoolean("IS_STUDY_START", true);
                            editor.commit();
                            if (TextUtils.isEmpty(mTrainProgress.getLastStudyCourseName())) {
                                //显示开始学习
                                mRlFloating.setVisibility(View.VISIBLE);
                                mTvOptionHourRequire.setText("");
                                mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn));
                                mRlFloating.setOnClickListener(this);

                            } else {
                                //显示继续学习
                                mRlFloating.setVisibility(View.VISIBLE);
                                mTvOptionHourRequire.setText(getString(R.string.ele_etc_train_course_record) + mTrainProgress.getLastStudyCourseName());
                                mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn_continue));
                                mRlFloating.setOnClickListener(this);

                            }
                        }

                        // As in type 2, this later check overrides the study bar when the
                        // registration has not opened yet.
                        if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime())) {
                            //显示报名 未开启
                            mRlFloating.setVisibility(View.GONE);
                            showWaitToOpenSignUp();
                        }
                    } else {
                        if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime())) {
                            //显示报名 未开启
                            showWaitToOpenSignUp();
                        } else if (ETrainCertificationServerTimeUtils.getTime() >= DateUtil.formatLong(mTrainInfoIntro.getRegistStartTime())
                                && ETrainCertificationServerTimeUtils.getTime() < mEnrollEndTime) {
                            // The seat logic is the same as in type 2: a limit of 0 means no seat
                            // check, and otherwise the remaining count must be above zero.
                            if (mTrainInfoIntro.getRegistNumLimit() == 0) {
                                //隐藏剩余名额
                                showEnroll();
                            } else {
                                if (mTrainInfoIntro.getRegistNumLimit() - mTrainInfoIntro.getUserCount() > 0) {
                                    //显示剩余名额
                                    showEnrollWithRegisterNumLimit();
                                } else {
                                    //名额已满
                                    showEnRollWithOutSeats();
                                }
                            }
                        } else {
                            //显示报名已结束
                            showEnrollHasFinished();
                        }
                    }
                } else if (mTrainInfoIntro.getRegistType() == 3) {
                    // For registration type 3, only status 2 leads to studying. Every other status
                    // shows the offline-registration banner, which has no click action.
                    if (mTrainProgress.getRegistStatus() == 2) {
                        if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getStudyStartTime())) {
                            //显示开始学习时间
                            showStudyStartTime();
                        } else {
                            //显示浮动学习状态
                            mBtnEnrollTrain.setVisibility(View.GONE);
                            mBtnEnrollTrain.setOnClickListener(null);
                            editor.putBoolean("IS_STUDY_START", true);
                            editor.commit();
                            if (TextUtils.isEmpty(mTrainProgress.getLastStudyCourseName())) {
                                //显示开始学习
                                mRlFloating.setVisibility(View.VISIBLE);
                                mTvOptionHourRequire.setText("");
                                mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn));
                                mRlFloating.setOnClickListener(this);

                            } else {
                                //显示继续学习
                                mRlFloating.setVisibility(View.VISIBLE);
                                mTvOptionHourRequire.setText(getString(R.string.ele_etc_train_course_record) + mTrainProgress.getLastStudyCourseName());
                                mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn_continue));
                                mRlFloating.setOnClickListener(this);

                            }
                        }
                    } else {
                        showOfflineRegisterBanner();
                    }
                }
            }
        }
    }

    private void showEnRollWithOutSeats() {
        // Grey helper states like this one clear the click listener, so taps do nothing. The blue
        // states set this activity as the listener and route taps to onClick.
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(R.string.ele_etc_train_without_seats);
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_grey));
        mBtnEnrollTrain.setOnClickListener(null);
    }

    private void showEnrollWithRegisterNumLimit() {
        // The button text is the enroll label, a space, and the remaining seats in parentheses.
        // The remaining count (limit minus user count) is passed as the only argument to the
        // format resource, and the caller has already checked that it is positive.
        StringBuilder descBuilder = new StringBuilder();
        descBuilder.append(getString(R.string.ele_etc_start_enroll_right_now))
                .append(" ")
                .append("(")
                .append(String.format(getString(R.string.ele_etc_train_remain_regist_num), (mTrainInfoIntro.getRegistNumLimit() - mTrainInfoIntro.getUserCount())))
                .append(")");
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(descBuilder.toString());
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_blue));
        mBtnEnrollTrain.setOnClickListener(this);
    }

    private void addExamTab() {
        // The exam fragment is created lazily and reused afterwards, so adding the tab again after
        // a removal brings back the same instance. Because it is appended after the intro and
        // catalog, it sits at index 2.
        if (mTrainSubFragments.indexOf(mExamListFragment) == -1) {
            if (mExamListFragment == null) {
                mExamListFragment = new EleEtcTrainExamListFragment();
                mExamListFragment.setArguments(mBundle);
            }
            mTrainSubFragments.add(mExamListFragment);
            mTabLayout.addTab(mTabLayout.newTab().setText(mExamListFragment.getSubPageTitle()));
            tabFragmentViewPagerNotify();
        }
    }

    private void tabFragmentViewPagerNotify() {
        // The updated list is pushed into the adapter before notifying it. The offscreen limit is
        // set to the page count, so every page stays alive; for example, 3 pages gives a limit of
        // 3.
        mViewPagerAdapter.setData(mTrainSubFragments);
        mViewPagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(mTrainSubFragments.size());
    }

    private void showStudyStartTime() {
        StringBuilder descBuilder = new StringBuilder();
        // The text is a leading space, the study start date formatted as yyyy-MM-dd, and the
        // start-study suffix string.
        descBuilder.append(" ")
                .append(TimeUtil.dateToString(DateUtil.format(mTrainInfoIntro.getStudyStartTime()), "yyyy-MM-dd"))
                .append(getString(R.string.ele_etc_start_study));
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(descBuilder.toString());
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_grey));
        mBtnEnrollTrain.setOnClickListener(null);
    }

    private void bindStudyProgress(TrainProgress trainProgress) {
        // The intro is needed to read the registration type, so progress is not bound before the
        // intro has loaded.
        if (mTrainInfoIntro == null) {
            return;
        }
        double totalPeriod = trainProgress.getDemandCourseHour();
        double learnedPeriod = trainProgress.getFinishDemandCourseHour();//应选课程完成学时
        // Progress is shown only for registration status 2 or registration type 0, matching the
        // cases where showEnrollStatus can show the study bar. The text reads prefix, learned,
        // "/", total, unit, with the doubles printed as Java renders them (for example 12.5 or
        // 40.0).
        if (trainProgress.getRegistStatus() == 2 || mTrainInfoIntro.getRegistType() == 0) {
            mTvProgressDesc.setVisibility(View.VISIBLE);
            StringBuilder progressDescBuilder = new StringBuilder();
            progressDescBuilder
                    .append(getString(R.string.ele_etc_progress_desc_prefix))
                    .append(" ")
                    .append(learnedPeriod)
                    .append(" ")
                    .append("/")
                    .append(" ")
                    .append(totalPeriod)
                    .append(" ")
                    .append(getString(R.string.ele_etc_progress_desc_unit));
            mTvProgressDesc.setText(progressDescBuilder.toString());
            // ProgressBar takes ints, so hours are scaled by 100 to keep two decimals: 12.5 of 40
            // hours becomes progress 1250 of max 4000. A total of zero or less hides the bar
            // instead of giving it a max of 0.
            if (totalPeriod > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setMax((int) (100 * totalPeriod));
                mProgressBar.setProgress((int) (100 * learnedPeriod));
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            mTvProgressDesc.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showReEnroll() {
        // The blue state with a listener, so a tap sends a new enroll request through
        // onClickEnroll.
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(getString(R.string.ele_etc_start_re_enroll));
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_blue));
        mBtnEnrollTrain.setOnClickListener(this);
    }

    private void showCheckPending() {
        // Grey with no listener, because the request is waiting for a decision.
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(getString(R.string.ele_etc_start_enroll_check_pending));
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_grey));
        mBtnEnrollTrain.setOnClickListener(null);
    }

    private void showEnroll() {
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(getString(R.string.ele_etc_start_enroll_right_now));
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_blue));
        mBtnEnrollTrain.setOnClickListener(this);
    }

    private void showUnlockTrain(){
        // The blue state; onClick sends taps to the unlock path while the unlock status is 0.
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(getString(R.string.ele_etc_train_unlock_train));
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_blue));
        mBtnEnrollTrain.setOnClickListener(this);
    }

    private void showEnrollHasFinished() {
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(getString(R.string.ele_etc_start_enroll_has_finished));
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_grey));
        mBtnEnrollTrain.setOnClickListener(null);
    }

    private void showWaitToOpenSignUp() {
        // The text is the wait label followed by the registration start date in parentheses,
        // formatted as yyyy-MM-dd.
        StringBuilder descBuilder = new StringBuilder();
        descBuilder.append(getString(R.string.ele_etc_training_wait_to_open_sign_up))
                .append(" ")
                .append("(")
                .append(TimeUtil.dateToString(DateUtil.format(mTrainInfoIntro.getRegistStartTime()), "yyyy-MM-dd"))
                .append(")");
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(descBuilder.toString());
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_grey));
        mBtnEnrollTrain.setOnClickListener(null);
    }

    private void showTrainingIsOver() {
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(R.string.ele_etc_training_is_over);
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_grey));
        mBtnEnrollTrain.setOnClickListener(null);
    }

    private void showOfflineRegisterBanner() {
        mBtnEnrollTrain.setVisibility(View.VISIBLE);
        mBtnEnrollTrain.setText(R.string.ele_etc_training_require_offline_register);
        mBtnEnrollTrain.setBackgroundDrawable(getResources().getDrawable(R.drawable.ele_etc_study_schedule_grey));
        mBtnEnrollTrain.setOnClickListener(null);
    }

    private void getTrainInfoProgress(Observable<TrainProgress> observable, final boolean isNetwork) {
        // This load runs only from the intro success callback after mTrainInfoIntro is assigned,
        // so the intro is non-null here.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<TrainProgress>() {
                            @Override
                            public void call(TrainProgress trainProgress) {
                                Logger.write(Log.INFO, "E_TRAIN_CERTIFICATE", "getTrainInfoProgress success");
                                mTrainProgress = trainProgress;
                                hasRequestFinished = true;
                                if (trainProgress != null) {
                                    // With no unlock criteria, the status is shown at once.
                                    // Otherwise showEnrollStatus waits for the unlock info, and
                                    // getUnlockState hides the loading view instead.
                                    if (mTrainInfoIntro.getUnlockCriteria() == 0) {
                                        mLoadingView.setVisibility(View.GONE);
                                        showEnrollStatus();
                                    } else {
                                        getUnlockState();
                                    }
                                    // Progress is bound right away in both cases, so the study
                                    // text can appear before the unlock request returns.
                                    bindStudyProgress(trainProgress);
                                    // The hour values are cached as strings. The registration
                                    // status and unlock criteria are cached next to them as ints.
                                    editor.putString("finish_option_hour", String.valueOf(trainProgress.getFinishOptionHour()));
                                    editor.putString("finish_require_hour", String.valueOf(trainProgress.getFinishRequireHour()));
                                    editor.putInt("REGISTER_STATUS",trainProgress.getRegistStatus());
                                    editor.putInt("UNLOCK_CRITERIA",mTrainInfoIntro.getUnlockCriteria());
                                    editor.commit();
                                } else {
                                    // A null progress stops the chain: the loading view is hidden,
                                    // and no status or progress is bound.
                                    mLoadingView.setVisibility(View.GONE);
                                }
                            }
                        },
                        new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                Logger.write(Log.ERROR,"E_TRAIN_CERTIFICATE", "getTrainInfoProgress fail " + throwable.getMessage());
                                hasRequestFinished = true;
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }
                );
    }

    private void getUnlockState(){
        // Unlock info always comes from the network, even when the intro and progress came from
        // the local store.
        TrianUnlockInfoStore.get(mTrainId).network(mTrainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<TrainUnlockInfo>() {
                            @Override
                            public void call(TrainUnlockInfo unlockInfo) {
                                // The loading view is hidden on both success and failure. A null
                                // result leaves mUnlockInfo unchanged and skips showEnrollStatus.
                                mLoadingView.setVisibility(View.GONE);
                                if (unlockInfo != null){
                                    mUnlockInfo = unlockInfo;
                                    showEnrollStatus();
                                    editor.putInt("UNLOCK_STATE",mUnlockInfo.getUnlockStatus());
                                    editor.commit();
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.write(Log.ERROR,"E_TRAIN_CERTIFICATE", "getTrainUnlockInfo fail " + throwable.getMessage());
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }
                );
    }

    private void initView() {
        // View lookup order matters only for the last two calls: setupToolbar needs the toolbar
        // and collapsing layout, and initTabFragment needs the pager and tab layout.
        mPopupMenuMaskView = findViewById(R.id.v_ele_etc_train_popup_menu_mask);
        mPosterRelativeLayout = (RelativeLayout) findView(R.id.ele_train_poster_rl);
        mIvTrainIntroLogo = (ImageView) findView(R.id.ele_etc_train_intro_logo);
        pictureAdaptiveUtil = new PictureAdaptiveUtil(this);
        // The poster container is resized by PictureAdaptiveUtil before any image is loaded into
        // it.
        pictureAdaptiveUtil.resizeView(mPosterRelativeLayout);
        mLoadingView = (LoadingView) findView(R.id.ele_etc_fg_train_intro_loading);
        mLoadingView.setOnClickListener(this);
        mBtnEnrollTrain = (Button) findViewById(R.id.ele_etc_enroll_train_button);
        // The listener is set here before any data arrives. The state helpers later replace it
        // with null or this activity depending on the state.
        mBtnEnrollTrain.setOnClickListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.ele_fg_train_intro_empty);
        mToolbar = (Toolbar) findView(R.id.tb_ele_etc_train_intro);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewCall(R.id.ctl_train_intro);
        setupToolbar();
        //bind studyProgress
        mTvProgressDesc = (TextView) findView(R.id.ele_etc_train_progress_desc_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.ele_train_progress_bar);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ele_etc_study_progress_horizontal));
        mViewPager = (ViewPager) findView(R.id.vp_ele_etc_train_intro);
        mTabLayout = (TabLayout) findView(R.id.tbl_ele_etc_train);
        mRlFloating = (RelativeLayout) findView(R.id.rl_current_job_container);
        mTvOptionHourRequire = (TextView) findViewById(R.id.tv_job_list_current_job);
        mTvGoCoursePick = (TextView) findViewById(R.id.tv_job_list_start);
        // The floating bar stays hidden until showEnrollStatus or an enroll success decides to
        // show it.
        mRlFloating.setVisibility(View.GONE);
        initTabFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ele_train_intro_fragment;
    }

    private void setupToolbar() {
        // The action-bar calls run only when the toolbar exists. The navigation icon's click
        // closes the activity.
        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //设置返回键可用
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ele_etc_ic_course_study_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The title goes on the collapsing layout, white when expanded and black when collapsed.
        mCollapsingToolbarLayout.setTitle(mTrainTitle);
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
    }

    private void initHeaderMenuPopWindow() {
        // The dismiss listener hides the mask view. The item list and this activity are passed to
        // initPop, and the share item is added to the list after that call.
        mHeaderMenuPopupWindow = new EleEtcHeaderMenuPopupWindow(this);
        mHeaderMenuPopupWindow.setOnDismissListener(mPopupMenuDismissListener);
        List<EleEtcHeaderMenuItem> items = new ArrayList<EleEtcHeaderMenuItem>();
        mHeaderMenuPopupWindow.initPop(items, this, 0);
        items.add(new EleEtcHeaderMenuItem(R.drawable.ele_etc_header_menu_share, getString(R.string.ele_etc_share), 1));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any item only dismisses the popup, which in turn hides the mask through
        // PopupMenuDismissListener.
        mHeaderMenuPopupWindow.dismiss();
    }

    private void initTabFragment() {
        // The intro and catalog pages are always present at indexes 0 and 1. setupWithViewPager
        // builds tabs from the adapter, and the exam tab is added later by addExamTab.
        mIntroFragment = new EleEtcTrainIntroSubFragment();
        mIntroFragment.setArguments(mBundle);
        mCourseCatalogFragment = new EleEtcTrainIntroCourseCatalogFragment();
        mCourseCatalogFragment.setArguments(mBundle);
        mTrainSubFragments.add(mIntroFragment);
        mTrainSubFragments.add(mCourseCatalogFragment);
        mViewPagerAdapter = new EleEtcTrainIntroViewPagerAdapter(this, getSupportFragmentManager(), mTrainSubFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        if (null != mTabLayout) {
            mTabLayout.setupWithViewPager(mViewPager);
        }
        mViewPager.setOffscreenPageLimit(mTrainSubFragments.size());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For the enroll button, a locked training is routed by unlock criteria. Criteria 1 opens
        // the coin dialog directly. Criteria 3 shows a tip when the pre-training status is 0 and
        // the coin dialog otherwise. Criteria 2 shows a dialog whose cancel button opens the coin
        // dialog. Any other value does nothing, and an unlocked training sends an enroll request.
        if (id == R.id.ele_etc_enroll_train_button) {
            if (mTrainInfoIntro.getUnlockCriteria() != 0
                    && mUnlockInfo != null
                    && mUnlockInfo.getUnlockStatus() == 0){
                if (mTrainInfoIntro.getUnlockCriteria() == 1){
                    useCouponToUnlock();
                }else if (mTrainInfoIntro.getUnlockCriteria() == 3){
                    if (mUnlockInfo.getPreTrainStatus() == 0){
                        showTipDialog();
                    }else{
                        useCouponToUnlock();
                    }
                } else if (mTrainInfoIntro.getUnlockCriteria() == 2){
                    showUseCouponDialog();
                }
            }else {
                onClickEnroll();
            }
        } else if (id == R.id.rl_current_job_container) {
            // The floating bar does nothing until progress has loaded.
            if (null == mTrainProgress) {
                return;
            }
            // For registration type 0 with status -1, the enroll request starts, and the course
            // launch below runs straight away without waiting for its result.
            if (mTrainInfoIntro.getRegistType() == 0 && mTrainProgress.getRegistStatus() == -1) {
                autoEnroll();
            }

            // This uses the same TextUtils.isEmpty check as the bar's label, so the action taken
            // matches the label shown.
            if (TextUtils.isEmpty(mTrainProgress.getLastStudyCourseName())) {
                // The course list is filled asynchronously by loadExamInfo. Until it arrives, or
                // when it is empty, a no-course message is shown instead of launching.
                if (mTrainCourseList == null || mTrainCourseList.size() == 0) {
                    showMessage(getString(R.string.ele_etc_train_no_course));
                } else {
                    CourseLaunchUtil.startCourseStudyActivity(this, mTrainCourseList.get(0).getCourseId());
                }
            } else {
                // Opens the last studied course by its id.
                CourseLaunchUtil.startCourseStudyActivity(this, mTrainProgress.getLastStudyCourseId());
            }
        }
    }

    private void useCouponToUnlock(){
        // The certificate dialog is told the object type "train" with this training's id and
        // title. Its result comes back as a local broadcast handled by ExerciseBroadcastReceiver.
        CoinCertificateConfig coinCertificateConfig = new CoinCertificateConfig.Builder()
                .setObjectId(mTrainId)
                .setObjectType("train")
                .setObjectName(mTrainTitle)
                .build();
        CoinCertificateProvider.showUsableCoinCertificateDialogFragment(getSupportFragmentManager(), coinCertificateConfig);
    }

    private void registerReceiver(){
        // A new receiver is created on every resume, and onPause unregisters the current one, so
        // at most one is registered at a time. LocalBroadcastManager delivers only broadcasts sent
        // within this app's process.
        mBroadcastReceiver = new ExerciseBroadcastReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ele.coin.certificate.ACTION_USE_COIN_CERTIFICATE_SUCCESS");
        filter.addAction("ele.coin.certificate.ACTION_USE_COIN_CERTIFICATE_ERROR");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    private void unlockSucess(){
        // The cached and in-memory unlock status are both set to 1 without refetching.
        // showEnrollStatus then leaves the locked branch and shows the enrollment or study state.
        editor.putInt("UNLOCK_STATE",1);
        editor.commit();
        if (mUnlockInfo != null){
            mUnlockInfo.setUnlockStatus(1);
            mUnlockInfo.setCoinUseStatus(1);
        }
        showEnrollStatus();
        EventBus.postEvent("UNLOCK_SECCESS");
        showMessage(getString(R.string.ele_etc_train_unlock_success));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registerReceiver in onResume, so coin results broadcast
        // while the screen is paused are not received by it.
        if (mLocalBroadcastManager != null){
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void showTipDialog(){
        // An informational dialog with no listener, so its button only closes it.
        TrainCertificationConfirmDialog dialog = TrainCertificationConfirmDialog.newInstance(false,
                true,
                false);
        dialog.setContent(getString(R.string.ele_etc_train_unlock_coin_and_pretrain_tip));
        dialog.setSureStr(getString(R.string.ele_etc_got_it));
        dialog.show(getSupportFragmentManager(), "TipDialog");
    }

    private void showUseCouponDialog(){
        final TrainCertificationConfirmDialog dialog = TrainCertificationConfirmDialog.newInstance(false,
                true,
                true);
        dialog.setContent(getString(R.string.ele_etc_train_unlock_coin_or_pretrain_tip));
        dialog.setSureStr(getString(R.string.ele_etc_got_it));
        dialog.setCancelStr(getString(R.string.ele_etc_use_coupon));
        // Confirm does nothing. The cancel callback, whose button carries the use-coupon text,
        // opens the coin-certificate dialog.
        dialog.setOnConfirmClickListener(new TrainCertificationConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancle() {
                useCouponToUnlock();
            }
        });
        dialog.show(getSupportFragmentManager(), "TipDialog");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void onClickEnroll() {
        // On success, registration type 2 shows the pending state and caches status 0. Every other
        // type is treated as enrolled: it posts ENROLL_SUCCESS, caches status 2, selects the
        // catalog tab, then shows either the study start date or the floating bar. A single commit
        // at the end covers both branches. A failure shows a toast only.
        getDataLayer().getmTrainCertificationService().trainInfoEnroll(mTrainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<String>() {
                            @Override
                            public void call(String s) {
                                Logger.write(Log.INFO,"E_TRAIN_CERTIFICATE", "enroll success");
                                if (mTrainInfoIntro.getRegistType() == 2) {
                                    showMessage(getString(R.string.ele_etc_train_has_enroll_check));
                                    showCheckPending();
                                    editor.putInt("REGISTER_STATUS", 0);
                                } else {
                                    EventBus.postEvent("ENROLL_SUCCESS");
                                    editor.putBoolean("is_train_enroll", true);
                                    editor.putInt("REGISTER_STATUS", 2);
                                    selectCatalogTab();
                                    showMessage(getString(R.string.ele_etc_training_register_success));
                                    if (ETrainCertificationServerTimeUtils.getTime() < DateUtil.formatLong(mTrainInfoIntro.getStudyStartTime())) {
                                        showStudyStartTime();
                                    } else {
                                        mBtnEnrollTrain.setVisibility(View.GONE);
                                        // The bar label is chosen by the same last-course check as
                                        // in showEnrollStatus, so the label and the onClick action
                                        // stay in step.
                                        if (TextUtils.isEmpty(mTrainProgress.getLastStudyCourseName())) {
                                            //显示开始学习
                                            mRlFloating.setVisibility(View.VISIBLE);
                                            mTvOptionHourRequire.setText("");
                                            mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn));
                                            mRlFloating.setOnClickListener(EleTrainCertificationTrainIntroActivity.this);
                                        } else {
                                            //显示继续学习
                                            mRlFloating.setVisibility(View.VISIBLE);
                                            mTvOptionHourRequire.setText(getString(R.string.ele_etc_train_course_record) + mTrainProgress.getLastStudyCourseName());
                                            mTvGoCoursePick.setText(getString(R.string.ele_etc_str_train_start_btn_continue));
                                            mRlFloating.setOnClickListener(EleTrainCertificationTrainIntroActivity.this);
                                        }

                                    }
                                }
                                editor.commit();
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.write(Log.ERROR,"E_TRAIN_CERTIFICATE", "enroll fail " + throwable.getMessage());
                                showMessage(getString(R.string.ele_etc_training_register_fail));
                            }
                        }
                );
    }

    private void loadExamInfo() {
        // Loads the training's course list into mTrainCourseList for the floating bar's start
        // action. Errors are ignored, which keeps the previous list.
        getDataLayer().getmTrainCertificationService().getTrainInfoCourses(mTrainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TrainCourse>>() {
                               @Override
                               public void call(List<TrainCourse> trainCourseList) {
                                   mTrainCourseList = trainCourseList;
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
    }

    class PopupMenuDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Hides the mask view whenever the header popup closes, however it was closed.
            mPopupMenuMaskView.setVisibility(View.GONE);
        }
    }

    private void selectCatalogTab(){
        if (!isAutoSelect){
            // Tab 1 is the catalog. If that tab does not exist yet, the flag stays false, so a
            // later call can try again.
            TabLayout.Tab catTab = mTabLayout.getTabAt(1);
            if (catTab != null) {
                catTab.select();
                isAutoSelect = true;
            }
        }
    }

    public void autoEnroll() {
        // Sends the same enroll request as onClickEnroll, but on success it only posts the event,
        // shows a toast, selects the catalog tab and caches is_train_enroll. The buttons and the
        // cached registration status are refreshed by the next reload.
        getDataLayer().getmTrainCertificationService().trainInfoEnroll(mTrainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<String>() {
                            @Override
                            public void call(String s) {
                                EventBus.postEvent("ENROLL_SUCCESS");
                                showMessage(getString(R.string.ele_etc_training_register_success));
                                selectCatalogTab();
                                editor.putBoolean("is_train_enroll", true);
                                editor.commit();
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showMessage(getString(R.string.ele_etc_training_register_fail));
                            }
                        }
                );
    }


    public class ExerciseBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The case labels must match the two actions added to the filter in registerReceiver.
            // Only the success action does anything; the error action and any others are ignored.
            String action = intent.getAction();
            Ln.d(action);
            switch (action) {
                case "ele.coin.certificate.ACTION_USE_COIN_CERTIFICATE_SUCCESS":
                    unlockSucess();
                    break;
                case "ele.coin.certificate.ACTION_USE_COIN_CERTIFICATE_ERROR":

                    break;

                default:
                    break;
            }
        }
    }
}
