/*
 * Provides a collapsible "advanced" section of the vote editor where the user picks single or
 * multiple choice and a deadline. The deadline has no separate field: it lives only as the text of
 * `deadlineText`, written by `setDeadlineText` and parsed back by `getDeadLine`. Tapping the
 * deadline row opens a dialog built once in `initView` around a `TimePickerView`. `setData` fills
 * both controls, and `getVoteType` and `getDeadLine` read them back.
 */
package com.nd.android.weiboui.widget.vote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.constant.VoteConfig;
import com.nd.android.weiboui.utils.common.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @desc 投票增加（类型 + 截止日期）
 */
public class VoteEditAdvanceView extends LinearLayout {

    private View titleLayout;
    private View contentLayout;
    private ImageView rightIcon;

    /**
     * Tapping this row opens the time picker, and the text shown in `deadlineText` is the only
     * record of the chosen deadline.
     */
    private View deadlineLayout;
    private TextView deadlineText;

    private RadioGroup radioGroup;
    private RadioButton singleRadio;
    private RadioButton multiRadio;

    private OnExpendListener onExpendListener;
    private Context context;

    private MaterialDialog mMaterialDialog;
    private TimePickerView mtiTimePickerView;
    /**
     * Kept in step with the radio group by its change listener; 0/1 as reported by `getVoteType`.
     */
    private boolean isMulti = false;

    public VoteEditAdvanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoteEditAdvanceView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        inflate(context, R.layout.weibo_vote_edit_advance_view, this);
        titleLayout = findViewById(R.id.title_layout);
        contentLayout = findViewById(R.id.content_layout);
        rightIcon = (ImageView) findViewById(R.id.img_right_icon);
        deadlineText = (TextView) findViewById(R.id.deadline_text);
        deadlineLayout = findViewById(R.id.deadline_layout);
        radioGroup = (RadioGroup) findViewById(R.id.ad_radio_group);
        singleRadio = (RadioButton) findViewById(R.id.ad_radio_btn1);
        multiRadio = (RadioButton) findViewById(R.id.ad_radio_btn2);

        mtiTimePickerView = new TimePickerView(context);
        // `autoDismiss(false)` keeps the dialog open after a button press, so each callback
        // dismisses it itself and a rejected time leaves the picker showing.
        mMaterialDialog = new MaterialDialog.Builder(context)
                .customView(mtiTimePickerView, false)
                .positiveText(R.string.weibo_confirm)
                .neutralText(R.string.weibo_vote_deadline_default)
                .negativeText(R.string.weibo_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        Calendar tmCalendar = Calendar.getInstance();
                        // Zeroing milliseconds compares against the start of the current second; a
                        // picked time must be strictly later, otherwise a toast is shown and the
                        // dialog stays open.
                        tmCalendar.set(Calendar.MILLISECOND, 0);
                        long time = mtiTimePickerView.getTime();
                        if (time <= tmCalendar.getTimeInMillis()) {
                            ToastUtils.display(context, R.string.weibo_vote_time_invalidate_hit);
                        } else {
                            setDeadlineText(time);
                            materialDialog.dismiss();
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // The neutral button resets to the "default deadline" text rather than a
                        // concrete time.
                        setDeadlineText(VoteConfig.DEF_DEADLINE_VALUE);
                        materialDialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .build();

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the content and arrow icon, telling the optional listener which way it
                // went.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                    rightIcon.setImageResource(R.drawable.general_arrow_down_icon_normal);
                    if (onExpendListener != null)
                        onExpendListener.close();
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    rightIcon.setImageResource(R.drawable.general_arrow_up_icon_normal);
                    if (onExpendListener != null)
                        onExpendListener.open();
                }
            }
        });

        deadlineLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = deadlineText.getText().toString();
                long nowTime;
                // When no concrete deadline is set, the picker starts at the current time;
                // otherwise it starts at the displayed time, or at `DEF_DEADLINE_VALUE` if that
                // text fails to parse.
                if (text.equals(context.getResources().getString(R.string.weibo_vote_deadline_default))) {
                    nowTime = System.currentTimeMillis();
                } else {
                    nowTime = parseTime(text);
                }
                mtiTimePickerView.setTime(nowTime);
                mMaterialDialog.show();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the single-choice button counts as multiple choice.
                if (checkedId == R.id.ad_radio_btn1) {
                    isMulti = false;
                } else {
                    isMulti = true;
                }
            }
        });
    }


    private void initData() {
        // Runs after `initView` has registered the radio listener, so checking a button here also
        // updates `isMulti`; a zero end time shows the default text.
        setData(0, 0L);
    }


    private String formatTime(long time) {
        // The format has seconds precision and uses the device's default locale and time zone, so
        // a round trip through `parseTime` drops milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }

    private long parseTime(String s) {
        // Falls back to `DEF_DEADLINE_VALUE` when the text cannot be parsed.
        long result = VoteConfig.DEF_DEADLINE_VALUE;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = sdf.parse(s).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setDeadlineText(long time) {
        // Any non-positive time is treated as "no deadline". For example, `setData(0, 0L)` maps 0
        // to `DEF_DEADLINE_VALUE` and so shows the default string instead of a date.
        if (time <= 0L) {
            time = VoteConfig.DEF_DEADLINE_VALUE;
        }
        if (time != VoteConfig.DEF_DEADLINE_VALUE) {
            deadlineText.setText(formatTime(time));
        } else {
            deadlineText.setText(R.string.weibo_vote_deadline_default);
        }
    }

    public void setData(int voteType, long endTime) {
        // Only 0 selects single choice; any other value, for example 2, selects multiple.
        if (voteType == 0) {
            singleRadio.setChecked(true);
        } else {
            multiRadio.setChecked(true);
        }
        setDeadlineText(endTime);
    }

    public int getVoteType() {
        // Mirrors `setData`: 0 for single choice, 1 for multiple.
        return isMulti ? 1 : 0;
    }

    public long getDeadLine() {
        String text = deadlineText.getText().toString();
        // Reverses `setDeadlineText`: the default string maps back to `DEF_DEADLINE_VALUE`, and
        // any other text is parsed with the same pattern.
        return text.equals(context.getResources().getString(R.string.weibo_vote_deadline_default)) ? VoteConfig.DEF_DEADLINE_VALUE :
                parseTime(text);
    }

    public OnExpendListener getOnExpendListener() {
        return onExpendListener;
    }

    public void setOnExpendListener(OnExpendListener onExpendListener) {
        this.onExpendListener = onExpendListener;
    }

    public interface OnExpendListener {
        void open();

        void close();
    }
}
