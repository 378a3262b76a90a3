/*
 * Shows one training's introduction page. afterCreate reads the train id from the host activity's
 * intent and binds the views. Each onResume fetches the intro from the network, or shows a message
 * when offline. The result arrives on the main thread and fills the title, counts, pass way,
 * enrollment and study periods, description and unlock condition. Unlock criteria 2 and 3 start a
 * second fetch for pre-trains, shown as clickable rows. The description is written into a short
 * and a long view, and their measured heights decide whether an expand/collapse toggle appears.
 */
package com.nd.hy.android.e.train.certification.library.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.utils.DateUtil;
import com.nd.hy.android.e.train.certification.library.utils.NetWorkUtil;
import com.nd.hy.android.e.train.certification.library.utils.TextUtil;
import com.nd.hy.android.e.train.certification.library.utils.TimeUtil;
import com.nd.hy.android.e.train.certification.library.view.activity.EleTrainCertificationTrainIntroActivity;
import com.nd.hy.android.e.train.certification.library.view.base.BaseEleEtcTrainFragment;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.e.train.certification.data.model.PreTrainDetail;
import com.nd.hy.e.train.certification.data.model.TrainInfoIntro;
import com.nd.hy.e.train.certification.data.model.UserPreTrainInfo;
import com.nd.hy.e.train.certification.data.store.PreTrainsStore;
import com.nd.hy.e.train.certification.data.store.TrainInfoIntroStore;
import com.nd.hy.e.train.certification.data.utils.DoubleDataUtil;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EleEtcTrainIntroSubFragment extends BaseEleEtcTrainFragment implements View.OnClickListener
{
    @Restore("train_title")
    private String  mTrainTitle;

    /**
     * Overwritten by initData from the host activity's "train_id" extra; every store lookup in
     * this fragment is keyed by it.
     */
    @Restore("train_id")
    private String  mTrainId;

    private TextView mTvTrainTitle;

    private TextView mTvLearnSituation;

    private TextView mTvEnrollAmount;

    private TextView mTvPassWayDescription;

    private TextView mTvEnrollDuration;

    private TextView mTvStudyDuration;

    private TextView mTvShortDescription;

    private TextView mTvLongDescription;

    private FrameLayout mFlIntro;

    private LinearLayout mLlDetail;

    private LinearLayout mLlPreTrains;

    private LinearLayout mLlUnlockCondition;

    private TextView mTvUnlockContent;

    /**
     * Holds only the train id, put there by initData.
     */
    private Bundle mBundle = new Bundle();

    private TextView mTvExpandCollapse;

    /**
     * Guards the one-time short/long decision made in the pre-draw listener of
     * showTrainDescription.
     */
    private boolean isTextViewDrawn = false;

    /**
     * Starts false to match the collapsed view the pre-draw listener picks for long text, so the
     * first toggle click expands.
     */
    private boolean isExpanded = false;

    /**
     * Latest non-null intro received; showUnlockCondition, populateView and the show* helpers read
     * it, so they may run only after getTrainInfoIntro has stored it.
     */
    private TrainInfoIntro mTrainInfoIntro;

    /**
     * Only the intro subscription is kept here; the pre-train subscription made in getPreTrains is
     * not stored, so onPause does not cancel it.
     */
    private Subscription mIntroSubscription;

    @Override
    protected int getLayoutId()
    {
        return R.layout.ele_etc_trian_intro_sub_fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState)
    {
        // initView must run before initEvents, since initEvents sets a listener on
        // mTvExpandCollapse, which is null until initView binds it.
        initData();
        initView();
        initEvents();
    }

    /**
     * Data is requested on every resume, so coming back to the page reloads it. When offline, only
     * a message is shown and the views keep whatever they last displayed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!NetWorkUtil.isNetworkConnected(AppContextUtil.getContext()))
        {
            showMessage(R.string.ele_etc_network_exception);
        }
        else
        {
            requestData();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mIntroSubscription != null)
        {
            // Stops delivery of a pending result once paused; the next onResume starts a fresh
            // request and replaces this field.
            mIntroSubscription.unsubscribe();
        }
    }

    private void initEvents()
    {
        mTvExpandCollapse.setOnClickListener(this);
    }

    private void requestData()
    {
        // Uses the store's network(mTrainId) observable and marks the result as coming from the
        // network.
        getTrainInfoIntro(TrainInfoIntroStore.get(mTrainId).network(mTrainId), true);
    }

    private void bindData()
    {
        // Same pipeline, but fed by the store's query() observable, with the network flag false.
        getTrainInfoIntro(TrainInfoIntroStore.get(mTrainId).query(), false);
    }

    private void initData()
    {
        // Launching a pre-train (see getPreTrainView) starts the intro activity with this same
        // extra, so the new page loads that pre-train's id.
        mTrainId = getActivity().getIntent().getStringExtra("train_id");
        mBundle.putString("train_id", mTrainId);
    }

    /**
     * Loading runs on the io scheduler and results are observed on the main thread, so the view
     * updates below happen on the UI thread. A null result is ignored and leaves the views
     * unchanged. Errors are only logged, so a failed load leaves the page as it was.
     */
    private void getTrainInfoIntro(Observable<TrainInfoIntro> observable, final boolean isNetwork)
    {
        mIntroSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TrainInfoIntro>()
                {
                    @Override
                    public void call(TrainInfoIntro trainInfoIntro)
                    {
                        Logger.write(Log.INFO, "E_TRAIN_CERTIFICATE", "getTrainInfoIntro success ");
                        if (isNetwork)
                        {
                        }
                        if (trainInfoIntro != null)
                        {
                            mTrainInfoIntro = trainInfoIntro;
                            // Both calls read mTrainInfoIntro, so it must be assigned first.
                            showUnlockCondition();
                            populateView();
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        Logger.write(Log.ERROR, "E_TRAIN_CERTIFICATE", "getTrainInfoIntro fail " + throwable.getMessage());
                    }
                });
    }

    /**
     * Criteria 0 hides the unlock row; 1 shows one text; 2 and 3 each show their own text and also
     * load the pre-train list. Any other value leaves the row's visibility as it already was.
     */
    private void showUnlockCondition()
    {
        switch (mTrainInfoIntro.getUnlockCriteria()) {
            case 0:
                mLlUnlockCondition.setVisibility(View.GONE);
                break;
            case 1:
                mLlUnlockCondition.setVisibility(View.VISIBLE);
                mTvUnlockContent.setText(R.string.ele_etc_train_unlock_coin);
                break;
            case 2:
                mLlUnlockCondition.setVisibility(View.VISIBLE);
                mTvUnlockContent.setText(R.string.ele_etc_train_unlock_coin_or_pretrain);
                getPreTrains();
                break;
            case 3:
                mLlUnlockCondition.setVisibility(View.VISIBLE);
                mTvUnlockContent.setText(R.string.ele_etc_train_unlock_coin_and_pretrain);
                getPreTrains();
                break;
            default:
                break;
        }
    }

    /**
     * A separate network request for the same train id, made each time criteria 2 or 3 is shown. A
     * null list is ignored and errors are only logged.
     */
    private void getPreTrains()
    {
        PreTrainsStore.get(mTrainId).network(mTrainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserPreTrainInfo>>()
                {
                    @Override
                    public void call(List<UserPreTrainInfo> preTrainInfos)
                    {
                        if (preTrainInfos != null)
                        {
                            showPreTrains(preTrainInfos);
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        Logger.write(Log.ERROR, "E_TRAIN_CERTIFICATE", "getPreTrans fail " + throwable.getMessage());
                    }
                });
    }

    private void showPreTrains(List<UserPreTrainInfo> preTrainInfos)
    {
        // Clearing first keeps repeated loads, one per resume, from stacking duplicate rows. An
        // empty list leaves the container empty.
        mLlPreTrains.removeAllViews();
        for (UserPreTrainInfo userPreTrainInfo : preTrainInfos)
        {
            View view = getPreTrainView(userPreTrainInfo);
            if(null != view)
            {
                mLlPreTrains.addView(view);
            }
        }
    }

    /**
     * Returns null for a null entry, which showPreTrains skips. Otherwise it inflates one row,
     * sets its state icon and title, and makes the title open the intro activity for that
     * pre-train.
     */
    private View getPreTrainView(UserPreTrainInfo userPreTrainInfo) {

        View rootview = null;

        if(null != userPreTrainInfo) {
            final PreTrainDetail preTainDetail = userPreTrainInfo.getPreTainDetail();
           rootview = LayoutInflater.from(getContext()).inflate(R.layout.ele_etc_train_pre_train_item, null);
            ImageView ivState = (ImageView) rootview.findViewById(R.id.iv_ele_etc_pre_train_state);
            TextView tvTitle = (TextView) rootview.findViewById(R.id.tv_ele_etc_pre_train_course_title);
            // The user's training status becomes the drawable's level, which selects the state
            // image the drawable shows.
            ivState.setImageLevel(userPreTrainInfo.getUserTrainStatus());
            tvTitle.setText(preTainDetail.getTitle());

            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != preTainDetail) {
                        Intent intent = new Intent(getActivity(), EleTrainCertificationTrainIntroActivity.class);
                        // Passes the pre-train's own id and title under the same keys initData
                        // reads.
                        intent.putExtra("train_id", preTainDetail.getId());
                        intent.putExtra("train_title", preTainDetail.getTitle());
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        return rootview;

    }

    /**
     * Fills the summary lines and decides whether the detail section shows. Example: 3 required
     * and 2 optional courses give a totalCourseCount of 5.0. Hours are summed through
     * DoubleDataUtil.add, and an exam count of 0 picks the two-argument no-exam string instead of
     * the three-argument one.
     */
    private void populateView()
    {
        mTvTrainTitle.setText(mTrainInfoIntro.getTitle());
        mTvEnrollAmount.setText(String.format(getString(R.string.ele_etc_train_user_count), mTrainInfoIntro.getUserCount()));

        // The course-count sum is held as a double, so it reaches String.format as a Double and
        // the resource's specifier must accept a floating value.
        double totalCourseCount = mTrainInfoIntro.getRequireCourseCount() + mTrainInfoIntro.getOptionCourseCount();
        double totalHour = DoubleDataUtil.add(mTrainInfoIntro.getRequireHour(), mTrainInfoIntro.getOptionHour());
        if (mTrainInfoIntro.getExamCount() == 0)
        {
            mTvLearnSituation.setText(String.format(getString(R.string.ele_etc_train_resource_no_exam), totalCourseCount, totalHour));
        }
        else
        {
            mTvLearnSituation.setText(String.format(getString(R.string.ele_etc_train_resource), totalCourseCount, totalHour, mTrainInfoIntro.getExamCount()));
        }


        showPassWayDescription();
        // The detail section is hidden only when all four hold: both registration times empty,
        // study limit type 2, and empty attention text. Any one failing shows the section and
        // renders all three parts, and each part may still hide its own line.
        if (TextUtils.isEmpty(mTrainInfoIntro.getRegistStartTime())
                && TextUtils.isEmpty(mTrainInfoIntro.getRegistEndTime())
                && mTrainInfoIntro.getStudyTimeLimitType() == 2
                && TextUtils.isEmpty(mTrainInfoIntro.getAttention())) {
            mLlDetail.setVisibility(View.GONE);
        }else {
            mLlDetail.setVisibility(View.VISIBLE);
            showEnrollDuration();
            showStudyDuration();
            showTrainDescription();
        }
    }

    private void showPassWayDescription()
    {
        // The required and optional hours demanded to pass are formatted into the pass-way
        // resource string.
        mTvPassWayDescription.setText(String.format(getString(R.string.ele_etc_train_intro_pass_way),
                mTrainInfoIntro.getDemandRequireHour(), mTrainInfoIntro.getDemandOptionHour()));
    }

    /**
     * The same text goes into both the short and the long view, so any difference in their heights
     * comes only from how the layout sizes each view.
     */
    private void showTrainDescription() {
        if (mTvShortDescription != null) {
            final String trainIntro = mTrainInfoIntro.getAttention();
            TextUtil.setTextView(getActivity(), mTvShortDescription, trainIntro);
            TextUtil.setTextView(getActivity(), mTvLongDescription, trainIntro);

            ViewTreeObserver vto = mFlIntro.getViewTreeObserver();
            // The listener removes itself on the first frame after layout, when both heights are
            // measured. The isTextViewDrawn flag is never reset, so that first choice holds for the
            // life of this fragment. Returning true lets the frame draw.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    mFlIntro.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!isTextViewDrawn)
                    {
                        // For empty text the toggle is hidden and neither display method runs, so
                        // both views keep the visibility they already had.
                        if (trainIntro.equals(""))
                        {
                            mTvExpandCollapse.setVisibility(View.GONE);
                        }
                        else if (isLongTextView(mTvShortDescription, mTvLongDescription))
                        {
                            displayCollapsedView();
                            mTvExpandCollapse.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            displayExpandedView();
                            mTvExpandCollapse.setVisibility(View.GONE);
                        }
                        isTextViewDrawn = true;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The comparison is strict, so text that fits the short view exactly counts as short. Heights
     * read 0 before layout, which is why this runs from the pre-draw listener.
     */
    private boolean isLongTextView(TextView shortDescTextView, TextView longDescTextView)
    {
        int shortTextViewHeight = shortDescTextView.getHeight();
        int longTextViewHeight = longDescTextView.getHeight();
        return longTextViewHeight > shortTextViewHeight;
    }

    /**
     * Sets complementary visibilities, so only the short view shows.
     */
    private void displayCollapsedView()
    {
        mTvLongDescription.setVisibility(View.GONE);
        mTvShortDescription.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of displayCollapsedView: only the long view shows.
     */
    private void displayExpandedView()
    {
        mTvShortDescription.setVisibility(View.GONE);
        mTvLongDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 shows a date range, type 1 shows a day count, and any other type hides the line.
     */
    private void showStudyDuration() {
        int durationType = mTrainInfoIntro.getStudyTimeLimitType();
        if (durationType == 0 || durationType == 1)
        {
            if (durationType == 0)
            {
                String trainingOpenTime = mTrainInfoIntro.getStudyStartTime();
                String trainingClosedTime = mTrainInfoIntro.getStudyEndTime();
                // Both dates empty hides the line. Otherwise the text is the prefix plus "start to
                // end", "start" with the start suffix, or "end" with the end suffix, depending on
                // which dates are present.
                if (trainingOpenTime.equals("") && trainingClosedTime.equals(""))
                {
                    mTvStudyDuration.setVisibility(View.GONE);
                }
                else
                {
                    mTvStudyDuration.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder(getActivity().getString(R.string.ele_etc_train_intro_study_length_prefix));
                    if (!trainingOpenTime.equals("") && !trainingClosedTime.equals(""))
                    {
                        // Each date string is parsed by DateUtil.format and rewritten as
                        // yyyy-MM-dd, so only the calendar date is shown.
                        builder.append(" ").append(TimeUtil.dateToString(DateUtil.format(trainingOpenTime), "yyyy-MM-dd")).append(" ")
                                .append(getActivity().getString(R.string.ele_etc_train_intro_to)).append(" ")
                                .append(TimeUtil.dateToString(DateUtil.format(trainingClosedTime), "yyyy-MM-dd"));
                    }
                    else if (!trainingOpenTime.equals(""))
                    {
                        builder.append(" ").append(TimeUtil.dateToString(DateUtil.format(trainingOpenTime), "yyyy-MM-dd")).append(" ")
                                .append(getActivity().getString(R.string.ele_etc_train_intro_start));

                    }
                    else
                    {
                        builder.append(" ").append(TimeUtil.dateToString(DateUtil.format(trainingClosedTime), "yyyy-MM-dd")).append(" ")
                                .append(getActivity().getString(R.string.ele_etc_train_intro_end));
                    }
                    TextUtil.setTextView(getActivity(), mTvStudyDuration, builder.toString());
                }
            }
            else
            {
                int trainingDuration = mTrainInfoIntro.getStudyDays();
                // Zero or negative days hide the line. Example: 1 takes the singular day string
                // and 5 the plural one, giving the prefix, a space, the number, a space and the
                // unit.
                if (trainingDuration > 0)
                {
                    mTvStudyDuration.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder(getActivity().getString(R.string.ele_etc_train_intro_study_length_prefix));
                    if (trainingDuration == 1)
                    {
                        builder.append(" ").append(trainingDuration).append(" ")
                                .append(getActivity().getString(R.string.ele_etc_train_intro_study_length_day));
                    }
                    else
                    {
                        builder.append(" ").append(trainingDuration).append(" ")
                                .append(getActivity().getString(R.string.ele_etc_train_intro_study_length_days));
                    }
                    TextUtil.setTextView(getActivity(), mTvStudyDuration, builder.toString());
                }
                else
                {
                    mTvStudyDuration.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            mTvStudyDuration.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same three-way layout as the type-0 study dates, applied to the registration start
     * and end times. Both empty hides the line.
     */
    private void showEnrollDuration()
    {
        String enrollStartTime = mTrainInfoIntro.getRegistStartTime();
        String enrollEndTime = mTrainInfoIntro.getRegistEndTime();
        if (enrollStartTime.equals("") && enrollEndTime.equals(""))
        {
            mTvEnrollDuration.setVisibility(View.GONE);
        }
        else
        {
            mTvEnrollDuration.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder(getActivity().getString(R.string.ele_etc_train_intro_enroll_duration_prefix));
            if (!enrollStartTime.equals("") && !enrollEndTime.equals(""))
            {
                builder.append(" ").append(TimeUtil.dateToString(DateUtil.format(enrollStartTime), "yyyy-MM-dd")).append(" ")
                        .append(getActivity().getString(R.string.ele_etc_train_intro_to)).append(" ")
                        .append(TimeUtil.dateToString(DateUtil.format(enrollEndTime), "yyyy-MM-dd"));
            }
            else if (!enrollStartTime.equals(""))
            {
                builder.append(" ").append(TimeUtil.dateToString(DateUtil.format(enrollStartTime), "yyyy-MM-dd")).append(" ")
                        .append(getActivity().getString(R.string.ele_etc_train_intro_start));

            }
            else
            {
                builder.append(" ").append(TimeUtil.dateToString(DateUtil.format(enrollEndTime), "yyyy-MM-dd")).append(" ")
                        .append(getActivity().getString(R.string.ele_etc_train_intro_end));
            }
            TextUtil.setTextView(getActivity(), mTvEnrollDuration, builder.toString());
        }
    }


    /**
     * Binds every view field through findView. This must run before anything that touches these
     * fields, including initEvents and the subscribers' callbacks.
     */
    private void initView()
    {
        mTvTrainTitle = findView(R.id.tv_ele_etc_trian_intro_tab_train_title);
        mTvEnrollAmount = findView(R.id.tv_ele_etc_train_intro_tab_enroll_amount);
        mTvLearnSituation = findView(R.id.tv_ele_etc_train_intro_include_learn);
        mTvPassWayDescription = findView(R.id.tv_ele_etc_train_intro_pass_way_description);
        mTvEnrollDuration = findView(R.id.tv_train_intro_enroll_duration);
        mTvStudyDuration = findView(R.id.tv_train_intro_study_duration);
        mTvShortDescription = findView(R.id.tv_train_intro_detail_short);
        mTvLongDescription = findView(R.id.tv_train_intro_detail_long);
        mFlIntro = findView(R.id.fl_train_intro_detail);
        mTvExpandCollapse = findView(R.id.tv_train_intro_expand_collapse);
        mLlUnlockCondition = findView(R.id.ll_ele_trc_train_unlock_condition);
        mTvUnlockContent = findView(R.id.tv_ele_etc_train_unlock_content);
        mLlPreTrains = findView(R.id.ll_ele_trc_pre_trains);
        mLlDetail = findView(R.id.ll_ele_etc_detail);
    }

    @Override
    public int getSubPageTitle()
    {
        // The string resource used as this sub-page's tab title.
        return R.string.ele_etc_trin_intro_table_title_intro_sub;
    }

    @Override
    public void onClick(View v)
    {
        // The toggle is the only view this fragment registers itself on; the id check ignores any
        // other view.
        int viewId = v.getId();
        if (viewId == R.id.tv_train_intro_expand_collapse)
        {
            toggleExpandCollapse();
        }
    }

    /**
     * Flips isExpanded and shows the matching view. Expanded shows the long view with the collapse
     * label and an up arrow; collapsed shows the short view with the expand label and a down
     * arrow. Each arrow is set as the left compound drawable at its intrinsic size.
     */
    private void toggleExpandCollapse()
    {
        isExpanded = !isExpanded;
        if (isExpanded)
        {
            displayExpandedView();
            mTvExpandCollapse.setText(R.string.ele_etc_train_intro_collapse);
            mTvExpandCollapse.setCompoundDrawablesWithIntrinsicBounds(
                    getActivity().getResources().getDrawable(R.drawable.ele_etc_train_intro_ic_arrow_up),
                    null,
                    null,
                    null);
        }
        else
        {
            displayCollapsedView();
            mTvExpandCollapse.setText(R.string.ele_etc_train_intro_expand);
            mTvExpandCollapse.setCompoundDrawablesWithIntrinsicBounds(
                    getActivity().getResources().getDrawable(R.drawable.ele_etc_train_intro_ic_arrow_down),
                    null,
                    null,
                    null);
        }
    }
}
