/*
 * A horizontal tab strip built from title strings, with a drop-down grid menu when there are more
 * than four titles. setTitle rebuilds the tabs. Each tab is a RelativeLayout wrapping a
 * NewsTabItemView and tagged with a TabHolder, so selection can reach the label. Tab clicks and
 * menu picks both go through selectTab. It clears all labels, marks the chosen one, scrolls it
 * into view after a delay, notifies the listener and marks the same item in the menu adapter.
 * While the popup is open, a marker text takes the place of the scrolling strip.
 */
package com.nd.social.component.news.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.social.component.news.adapter.NewsTabMenuTextAdapter;
import com.nd.social.news.R;
import com.nd.social.nnv.lib.util.DisplayUtil;
import com.nd.social.nnv.lib.util.PropertySp;

import java.util.ArrayList;
import java.util.List;

public class NewsTabView extends LinearLayout {

	/**
	 * At most four tabs share the visible width; more titles make the strip scroll and bring in
	 * the menu button.
	 */
	private static final int MAX_TAB_COUNT = 4;
	
	private Context context;
    private NewsTabMenuTextAdapter adapter;

	private LinearLayout container;
	private NDHorizontalScrollView scrollView;
	private List<View> views;
	
    private int tabDefColor;
    private int tabSelectedColor;
    private int padding;
    
    private View menuLayout;
    private ImageView menuImgView;
    private OnTabSelectedListener tabSelectedListener;    
    private PopupWindow popupWindow;
    private TextView mTxtPopupMark;
    private GridView menuGridView;
    private View coverView;

	private String[] titles;

    /**
     * Gradient colours painted top to bottom on the cover view.
     */
    private static final int[] SHADOWS_COLORS = new int[] { 0xDDFFFFFF, 0x99FFFFFF, 0x55FFFFFF, 0x00FFFFFF };

    public NewsTabView(Context context) {
		super(context);
		init(context);
	}

	public NewsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NewsTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;

        // getColor falls back to black or red if the resource lookup throws.
        tabDefColor = getColor(context, R.color.news_tab_common_color, Color.BLACK);
		tabSelectedColor = getColor(context, R.color.news_tab_selected_color, Color.RED);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.news_pager_tab, this);
        coverView = view.findViewById(R.id.cover_view);
        container = (LinearLayout)view.findViewById(R.id.news_pager_tab_container);
        mTxtPopupMark = (TextView)view.findViewById(R.id.txt_popup_mark);
        scrollView = (NDHorizontalScrollView)view.findViewById(R.id.news_pager_tab_scrollview);

        menuLayout = view.findViewById(R.id.news_tab_menu_layout);
        menuImgView = (ImageView)view.findViewById(R.id.news_tab_menu_icon);

        padding = DisplayUtil.dip2px(context, 5);
    }
	
	public void setTitle(String... strings) {
		// Null or empty titles leave the current tabs and menu adapter unchanged.
		if(null == strings || strings.length <= 0) return;

        // The menu adapter is built from the same titles, so grid item i matches tab i.
        adapter = new NewsTabMenuTextAdapter(context, strings);
		titles = strings;
		addItem();
	}

	private void addItem() {
		container.removeAllViews();
		if(null == titles || titles.length <= 0) return;

        // Both views are hidden first, so a later, shorter title set hides the menu again.
        menuLayout.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);

        if(titles.length > MAX_TAB_COUNT) {
            menuLayout.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
            coverView.setBackgroundDrawable(gradientDrawable);
        }

		// A fresh list drops the old tabs along with their holders and click listeners.
		views = new ArrayList<View>(titles.length);
		for(String title : titles) {
			addItem(title);
		}
		registeTabListener();
        setMenu();
	}

	private void addItem(String title) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
		NewsTabItemView titleView = new NewsTabItemView(context);
		titleView.setPadding(padding, 0, padding, 0);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.news_tab_text_size));
		titleView.setGravity(Gravity.CENTER);
		titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        // A colour resource loads as a ColorDrawable, which the label uses as its underline.
        titleView.initView(context.getResources().getDrawable(R.color.news_tab_line_color), tabDefColor, tabSelectedColor);

        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(getTabItemWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
		tvLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        relativeLayout.addView(titleView, tvLp);

		TabHolder holder = new TabHolder();
		holder.titleView = titleView;
		relativeLayout.setTag(holder);
		views.add(relativeLayout);
        container.addView(relativeLayout);
	}

    /**
     * Worked example: screen 1080 and menu width 120 leave 960, so 3 titles get 320 each and 6
     * titles get 240 each, with four visible and the rest scrolled. The menu width is subtracted
     * even when the menu is hidden.
     */
    private int getTabItemWidth() {
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int width = screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.news_tag_menu_width);
        return width / (titles.length < MAX_TAB_COUNT ? titles.length : MAX_TAB_COUNT);
    }

	private void registeTabListener() {
		if(null == views || views.size() <= 0) return;
		
		for(int i=0; i<views.size(); i++) {
			View view = views.get(i);
            // A final copy of i for the click handler.
            final int j = i;
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectTab(j);
                }
            });
		}
	}

    public void selectTab(final int pos){
    	// An out-of-range position is ignored, and no listener is called.
    	if(null == views || views.size() <= 0 || pos < 0 || pos >= views.size()) return;
		
		clearState();
        final View view = views.get(pos);
        final TabHolder holder = getHolder(view);
        if (holder != null) {
            setViewState(view, true);
            // The 200 ms delay lets layout settle before screen positions are read. Example:
            // scroll width 1000, scrollX 0, and a tab at x 900 with width 240 scrolls to 140. A
            // tab at x -100 with scrollX 300 scrolls back to 200.
            postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int[] p = new int[2];
					view.getLocationOnScreen(p);
					int offset = 0;
					if(p[0]+view.getWidth() > scrollView.getWidth()) {
						offset = p[0]+view.getWidth() - scrollView.getWidth() + scrollView.getScrollX();
					} else if(p[0] < 0) {
						offset = scrollView.getScrollX() + p[0];
					} else {
                        offset = scrollView.getScrollX();
                    }
					scrollView.smoothScrollTo(offset, 0);
				}
			}, 200);

            // The listener is told even when pos was already selected.
            if(null != tabSelectedListener) tabSelectedListener.onSelected(pos);
            if(null != adapter) {
                adapter.setCurItem(adapter.getItem(pos));
                adapter.notifyDataSetChanged();
            }
        }
    }
	
	/**
     * 清除所有tab的选中状态
     */
    private void clearState(){
        // With no tabs, the container is emptied as well.
        if (views == null || views.isEmpty()){
        	container.removeAllViews();
            return ;
        }

        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            setViewState(view, false);
        }
    }
    private void setViewState(View pView,boolean pIslect){
        TabHolder holder = getHolder(pView);
        if (holder != null) {
        	holder.titleView.setSelected(pIslect);
        }
    }
    
    /**
     * Any exception from the lookup is printed and the default is returned.
     */
    public int getColor(Context context, int id, int defaultColor) {
        int color = defaultColor;
        try {
        	color = context.getResources().getColor(id);
        }catch (Exception e) { e.printStackTrace(); }

        return color;
    }
    
    private TabHolder getHolder(View pView){
        if(pView != null && pView.getTag() != null && pView.getTag() instanceof TabHolder){
            return ((TabHolder)pView.getTag());
        }else {
            return null;
        }
    }
    
    private void setMenu() {
        menuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrDisPopWindow();
            }
        });
    }

    /**
     * The popup is built once and reused; each call toggles it open or closed.
     */
    private void showOrDisPopWindow() {
        if(null == popupWindow) {
            View popView = LayoutInflater.from(context).inflate(R.layout.news_tab_more_layout, null);
            popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            menuGridView = (GridView)popView.findViewById(R.id.news_tab_more_grid);
            // The grid column count comes from a stored property and defaults to 3.
            int gridColunm = PropertySp.getInstance(this.context).getInt("news_menu_colunm", 3);
            menuGridView.setNumColumns(gridColunm);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showTab(true);
                }
            });
            popView.findViewById(R.id.news_menu_blank_layout).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // A PopupWindow with a background drawable closes on outside touches and on back.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.News_PopupAnimation);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // setTitle makes a new adapter, so the grid is rebound only when the adapter has changed.
        if(menuGridView.getAdapter() != adapter) {
            menuGridView.setAdapter(adapter);
            adapter.setItemClickListener(new NewsTabMenuTextAdapter.ItemClickListener() {
                @Override
                public void onSelected(int pos) {
                    selectTab(pos);
                    // The popup is showing at this point, so this call closes it after the tab is
                    // chosen.
                    showOrDisPopWindow();
                }
            });
        }
        if(popupWindow.isShowing()) {
            // The dismiss listener also calls showTab(true), so the strip comes back however the
            // popup closes.
            showTab(true);
            popupWindow.dismiss();
        } else {
            showTab(false);
            popupWindow.showAsDropDown(this, 0, 0);
        }
    }

    private void showTab(boolean bShow) {
        if(bShow) {
            mTxtPopupMark.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            setMoreImgState(menuImgView, false);
        } else {
            mTxtPopupMark.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            setMoreImgState(menuImgView, true);
        }
    }

    private void setMoreImgState(ImageView imageView, boolean isShow) {
        imageView.setImageResource(isShow ? R.drawable.news_tab_more_close_selector : R.drawable.news_tab_more_show_selector);
    }
    
    public OnTabSelectedListener getTabSelectedListener() {
		return tabSelectedListener;
	}

	public void setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
		this.tabSelectedListener = tabSelectedListener;
	}
	
	public static interface OnTabSelectedListener {
		void onSelected(int pos);
	}

	
	/**
	 * Attached as a tag to each tab container so selection can reach its label.
	 */
	class TabHolder {
		NewsTabItemView titleView;
	}

}
