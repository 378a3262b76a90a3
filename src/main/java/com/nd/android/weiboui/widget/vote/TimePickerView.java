/*
 * Two text fields for a date and a time, stacked vertically. setTime fills them from epoch
 * milliseconds and getTime parses them back, both in the device's default time zone.
 */
package com.nd.android.weiboui.widget.vote;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.android.weiboui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 截止时间选择：日期（yyyy-MM-dd）和时间（HH:mm）
 */
public class TimePickerView extends LinearLayout {

    private final EditText mDate;
    private final EditText mTime;

    public TimePickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(48, 24, 48, 0);
        mDate = new EditText(context);
        mDate.setHint(R.string.weibo_vote_date_hint);
        mDate.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        mTime = new EditText(context);
        mTime.setHint(R.string.weibo_vote_time_hint);
        mTime.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        addView(mDate);
        addView(mTime);
    }

    /** 选择的时间；无法识别时为0 */
    public long getTime() {
        try {
            // The fields are joined with a space and parsed as one value; lenient parsing rolls
            // values like minute 75 into the next hour instead of failing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mDate.getText() + " " + mTime.getText()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public void setTime(long time) {
        // Seconds and milliseconds are dropped, so getTime after setTime gives the time cut to the
        // minute.
        mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(time));
        mTime.setText(new SimpleDateFormat("HH:mm").format(time));
    }
}
