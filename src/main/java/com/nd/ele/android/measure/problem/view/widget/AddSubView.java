/*
 * Score stepper built in code from four child views: a minus button, a numeric edit box, a unit
 * label and a plus button. The buttons step the value by one, and typed text is parsed as a float.
 * Both paths check the value against mMinNum and the optional mMaxNum; input that is out of range
 * or cannot be parsed is reported to the listener, and the box is rewritten with the last accepted
 * value. mSettingText marks writes made by the code so the text watcher skips them instead of
 * handling its own output.
 */
package com.nd.ele.android.measure.problem.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 分数加减器: [-] 分数 单位 [+], 分数可直接输入, 限定在最小值与最大值之间
 */
public class AddSubView extends LinearLayout {

    private final Button mBtnSub;
    private final Button mBtnAdd;
    private final EditText mEtNum;
    private final TextView mTvUnit;
    /**
     * Null means there is no upper bound.
     */
    private Float mMaxNum;
    private int mMinNum;
    private float mNum;
    /**
     * True only while showNum is writing the text, so afterTextChanged can tell code writes from
     * user input.
     */
    private boolean mSettingText;
    private AddSubViewListener mListener;

    public AddSubView(Context context) {
        this(context, null);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBtnSub = new Button(context);
        mBtnSub.setText("-");
        mEtNum = new EditText(context);
        mEtNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtNum.setMinEms(2);
        mTvUnit = new TextView(context);
        mBtnAdd = new Button(context);
        mBtnAdd.setText("+");
        addView(mBtnSub);
        addView(mEtNum);
        addView(mTvUnit);
        addView(mBtnAdd);

        mBtnSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A step that would go below the minimum is refused outright, not clamped: with
                // min 0 and value 0.5, 0.5 - 1 = -0.5 is below 0, so the value stays 0.5.
                if (mNum - 1 < mMinNum) {
                    if (mListener != null) {
                        mListener.inputOverMinNum();
                    }
                    return;
                }
                changeNum(mNum - 1);
            }
        });
        mBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper limit is checked only when one is set; with no limit, plus always
                // steps.
                if (mMaxNum != null && mNum + 1 > mMaxNum) {
                    if (mListener != null) {
                        mListener.inputOverMaxNum();
                    }
                    return;
                }
                changeNum(mNum + 1);
            }
        });
        mEtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped so the user can clear the box before typing; the stored
                // value is kept.
                if (mSettingText || s.length() == 0) {
                    return;
                }
                float num;
                try {
                    num = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    if (mListener != null) {
                        mListener.inputTypeInvalid(s.toString());
                    }
                    // Text such as "." or "1.2.3" fails to parse, so the box is restored to the
                    // last accepted value.
                    showNum();
                    return;
                }
                if (mMaxNum != null && num > mMaxNum) {
                    if (mListener != null) {
                        mListener.inputOverMaxNum();
                    }
                    showNum();
                } else if (num < mMinNum) {
                    if (mListener != null) {
                        mListener.inputOverMinNum();
                    }
                    showNum();
                } else if (num != mNum) {
                    mNum = num;
                    if (mListener != null) {
                        mListener.changeNum(num);
                    }
                }
            }
        });
    }

    public void setEnableAddSub(boolean enable) {
        mBtnSub.setEnabled(enable);
        mBtnAdd.setEnabled(enable);
        mEtNum.setEnabled(enable);
    }

    public void setMaxNum(Float maxNum) {
        mMaxNum = maxNum;
    }

    public void setMinNum(int minNum) {
        mMinNum = minNum;
    }

    public void setAddSubViewListener(AddSubViewListener listener) {
        mListener = listener;
    }

    /**
     * @param num       分数
     * @param maxLength 输入框最多字符数
     */
    public void setNum(float num, int maxLength) {
        mNum = num;
        // The length filter is replaced on each call and is set before showNum, so it also applies
        // to the text written there.
        mEtNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        showNum();
    }

    public float getNum() {
        return mNum;
    }

    public void setUnit(int resId) {
        mTvUnit.setText(resId);
    }

    public void setNumColor(int color) {
        mEtNum.setTextColor(color);
    }

    public void setNumUnitColor(int color) {
        mTvUnit.setTextColor(color);
    }

    private void changeNum(float num) {
        mNum = num;
        showNum();
        if (mListener != null) {
            mListener.changeNum(num);
        }
    }

    private void showNum() {
        mSettingText = true;
        // Whole values are shown without decimals and others with one decimal, for example 3.0 as
        // "3" and 2.5 as "2.5"; Locale.US keeps a dot separator that Float.parseFloat in the
        // watcher reads back.
        mEtNum.setText(mNum == (int) mNum ? String.valueOf((int) mNum) : String.format(Locale.US, "%.1f", mNum));
        mSettingText = false;
    }

    /**
     * Callbacks for refused input and for each accepted change of the value.
     */
    public interface AddSubViewListener {

        void inputOverMaxNum();

        void inputOverMinNum();

        void inputTypeInvalid(String content);

        void changeNum(float num);
    }
}
