/*
 * A popup built in code: a three-column GridView on top and a latest/hottest radio pair below. The
 * caller fills the grid through OnGridViewAfterCreate, which runs at the end of the constructor.
 * Picking a sort option reports 1 for latest or 2 for hottest to the order listener and then
 * dismisses the popup.
 */
package com.nd.hy.android.e.exam.center.main.view.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.hy.android.e.exam.center.main.R;

/**
 * 筛选与排序弹窗: 标签表格(由调用方填充)与 最新/最热 排序
 */
public class ExamCenterSearchConditionPopupWindow extends PopupWindow {

    private OnOrderChangeListener mOnOrderChangeListener;

    /**
     * orderBy 2 preselects hottest. Any other value, including 0, preselects latest.
     */
    public ExamCenterSearchConditionPopupWindow(Context context, int orderBy, OnGridViewAfterCreate onGridViewAfterCreate) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        content.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RadioGroup rgOrder = new RadioGroup(context);
        rgOrder.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton rbNew = new RadioButton(context);
        rbNew.setId(R.id.ele_rb_sort_new);
        rbNew.setText(R.string.hyeec_search_tag_latest);
        RadioButton rbHot = new RadioButton(context);
        rbHot.setId(R.id.ele_rb_sort_hot);
        rbHot.setText(R.string.hyeec_search_tag_hottest);
        rgOrder.addView(rbNew);
        rgOrder.addView(rbHot);
        // The initial check is made before the listener is attached, so building the popup does
        // not report an order change.
        rgOrder.check(orderBy == 2 ? R.id.ele_rb_sort_hot : R.id.ele_rb_sort_new);
        rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mOnOrderChangeListener != null) {
                    // The radio id is mapped back to the numbers the constructor reads: hottest
                    // gives 2, anything else gives 1.
                    mOnOrderChangeListener.OnOrderChangeListener(checkedId == R.id.ele_rb_sort_hot ? 2 : 1);
                }
                // The popup dismisses even when no order listener is set.
                dismiss();
            }
        });
        content.addView(rgOrder);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is set along with focusable so that touches outside the popup can
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // The callback must not be null. It runs before the constructor returns, so
        // setOnOrderChangeListener cannot have been called yet, and the grid is already in the
        // content view.
        onGridViewAfterCreate.OnGridViewAfterCreate(gridView);
    }

    public void setOnOrderChangeListener(OnOrderChangeListener onOrderChangeListener) {
        mOnOrderChangeListener = onOrderChangeListener;
    }

    public interface OnGridViewAfterCreate {
        void OnGridViewAfterCreate(GridView gridView);
    }

    public interface OnOrderChangeListener {
        void OnOrderChangeListener(int changeOrderBy);
    }
}
