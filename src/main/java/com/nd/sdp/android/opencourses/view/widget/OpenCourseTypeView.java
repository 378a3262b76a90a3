/*
 * Shows three sort tabs (synthesize, newest, hottest) inflated from ele_oc_type_view and keeps
 * exactly one highlighted. A tap on a tab first reports its type constant to the TypeListener. It
 * then recolors the tapped tab with color3 and its pressed icon, while the other two fall back to
 * their selector color and icon. setSelectedType applies the same highlighting from a type value
 * without calling the listener, and the synthesize tab starts highlighted.
 */
package com.nd.sdp.android.opencourses.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdp.android.module.opencourse.R;

/**
 * 分类排序
 */
public class OpenCourseTypeView extends LinearLayout implements View.OnClickListener {

    private TextView hotView;
    private TextView newView;
    private TextView synthesizeView;
    private TypeListener typeListener;
    /**
     * Type codes passed to TypeListener.remoteTypeData and accepted by setSelectedType: 0
     * synthesize, 1 newest, 2 hottest.
     */
    public static final int SYNTHESIZE_TYPE = 0;
    public static final int NEWEST_TYPE = 1;
    public static final int HOTEST_TYPE = 2;

    public OpenCourseTypeView(Context context) {
        // Delegates with null attrs, so both constructors inflate and wire the tabs the same way.
        this(context, null);
    }

    public OpenCourseTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, then added as the only child; initView must come after this
        // because findViewById searches the added children.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.ele_oc_type_view, null));
        initView();
    }

    private void initView() {
        synthesizeView = (TextView) findViewById(R.id.tv_synthesize);
        hotView = (TextView) findViewById(R.id.tv_hotest);
        newView = (TextView) findViewById(R.id.tv_newest);
        synthesizeView.setOnClickListener(this);
        hotView.setOnClickListener(this);
        newView.setOnClickListener(this);

        // Draws the same starting state that setSelectedType(SYNTHESIZE_TYPE) would.
        synthesizeView.setTextColor(getResources().getColor(R.color.color3));
        synthesizeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_sort_icon_recommend_pressed), null, null, null);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_synthesize) {
            // setTypeListener must be called before any tap, since the listener is invoked
            // unconditionally and before the tab colors change.
            typeListener.remoteTypeData(SYNTHESIZE_TYPE);
            synthesizeView.setTextColor(getResources().getColor(R.color.color3));
            synthesizeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_sort_icon_recommend_pressed), null, null, null);

            hotView.setTextColor(getResources().getColorStateList(R.color.ele_oc_type_text_selector));
            hotView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_type_icon_3_selector), null, null, null);

            newView.setTextColor(getResources().getColorStateList(R.color.ele_oc_type_text_selector));
            newView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_type_icon_2_selector), null, null, null);
        } else if (id == R.id.tv_hotest) {
            // Tapping tv_hotest sends HOTEST_TYPE, which is 2.
            typeListener.remoteTypeData(HOTEST_TYPE);
            hotView.setTextColor(getResources().getColor(R.color.color3));
            hotView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_sort_icon_hot_pressed), null, null, null);

            synthesizeView.setTextColor(getResources().getColorStateList(R.color.ele_oc_type_text_selector));
            synthesizeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_type_icon_1_selector), null, null, null);

            newView.setTextColor(getResources().getColorStateList(R.color.ele_oc_type_text_selector));
            newView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_type_icon_2_selector), null, null, null);
        } else if (id == R.id.tv_newest) {
            typeListener.remoteTypeData(NEWEST_TYPE);
            newView.setTextColor(getResources().getColor(R.color.color3));
            newView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_sort_icon_time_pressed), null, null, null);

            synthesizeView.setTextColor(getResources().getColorStateList(R.color.ele_oc_type_text_selector));
            synthesizeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_type_icon_1_selector), null, null, null);

            hotView.setTextColor(getResources().getColorStateList(R.color.ele_oc_type_text_selector));
            hotView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ele_oc_type_icon_3_selector), null, null, null);
        }

    }

    /**
     * 高亮给定类别的排序项（跳转时使用），不回调 TypeListener
     */
    public void setSelectedType(int type) {
        // Each tab compares type to its own constant; for example, type 1 (NEWEST_TYPE) gives
        // newView color3 with the time icon, and the other two get their selector color and icon.
        // A value outside 0 to 2 leaves all three unhighlighted. color3 is read through
        // getColorStateList, which also accepts a plain color resource.
        synthesizeView.setTextColor(getResources().getColorStateList(type == SYNTHESIZE_TYPE ? R.color.color3 : R.color.ele_oc_type_text_selector));
        synthesizeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(type == SYNTHESIZE_TYPE ? R.drawable.ele_oc_sort_icon_recommend_pressed : R.drawable.ele_oc_type_icon_1_selector), null, null, null);
        newView.setTextColor(getResources().getColorStateList(type == NEWEST_TYPE ? R.color.color3 : R.color.ele_oc_type_text_selector));
        newView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(type == NEWEST_TYPE ? R.drawable.ele_oc_sort_icon_time_pressed : R.drawable.ele_oc_type_icon_2_selector), null, null, null);
        hotView.setTextColor(getResources().getColorStateList(type == HOTEST_TYPE ? R.color.color3 : R.color.ele_oc_type_text_selector));
        hotView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(type == HOTEST_TYPE ? R.drawable.ele_oc_sort_icon_hot_pressed : R.drawable.ele_oc_type_icon_3_selector), null, null, null);
    }

    /**
     * Receives the type constant of the tab the user tapped.
     */
    public interface TypeListener {
        void remoteTypeData(int type);

    }

    public void setTypeListener(TypeListener typeListener) {
        // Assigning the same reference again is skipped; null is stored like any other value.
        if (this.typeListener != typeListener) {
            this.typeListener = typeListener;
        }
    }
}
