/*
 * Builds a vertical panel with a pager of menu pages on top and a row of dot radio buttons below
 * it. setBottomMenuData splits the function list into pages of eight, each page a four-column
 * grid, and stores the callback and conversation that item clicks pass on. Selecting a page checks
 * the matching dot, and checking a dot moves the pager, so the two stay in step. The constructor
 * builds the views, so setBottomMenuData can be called any time after it, and each call replaces
 * every page and dot.
 */
package com.nd.module_im.im.widget.chat_bottom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.module_im.R;
import com.nd.module_im.im.adapter.ChatBottomMenuAdapter;
import com.nd.module_im.viewInterface.chat.bottomMenu.IBottomFunction;
import com.nd.module_im.viewInterface.chat.bottomMenu.IBottomFunctionDataSwitcher;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatBottomViewPager extends LinearLayout {

	/**
	 * Items per page; with four grid columns this gives two rows per page.
	 */
	private static final int PAGE_SIZE = 8;
	private IBottomFunctionDataSwitcher mCallBack;
	private Conversation mConversation;

	private Context mContext;
	private ViewPager mViewPager;
	private RadioGroup mDotGroup;

	/**
	 * One listener is shared by every page's grid. The position is looked up in the clicked grid's
	 * own adapter, so it is relative to that page. The callback and conversation are read at click
	 * time, so they come from the latest accepted setBottomMenuData call.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			IBottomFunction chatBottomMenuInfo = (IBottomFunction) parent.getAdapter().getItem(position);
			if(chatBottomMenuInfo != null){
				chatBottomMenuInfo.onClick(getContext(), mCallBack, mConversation);
			}
		}
	};

	/**
	 * Only the newly checked dot acts. Its index in the group equals the page index because
	 * initDot adds one dot per page in order. setCurrentItem then fires onPageSelected, which
	 * checks the same dot again; it is already checked, so nothing further happens.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton c, boolean isChecked) {
			if(isChecked){
				int index = mDotGroup.indexOfChild(c);
				mViewPager.setCurrentItem(index);
			}
		}
	};
	
	public ChatBottomViewPager(Context c, AttributeSet attrs) {
		super(c, attrs);
		init(c);
	}
	
	private void init(Context c){
		setBackgroundResource(R.color.im_chat_activity_chat_bottom_bg);
		setOrientation(VERTICAL);

		this.mContext = c;

		// This one dimension sets the pager padding, the dot row's vertical padding, the grid
		// spacing and the dot size.
		int padding = getResources().getDimensionPixelSize(R.dimen.chat_bottom_viewpager_padding);

		LinearLayout vpParent = new LinearLayout(c);
		vpParent.setPadding(padding, padding, padding, padding);
		vpParent.setGravity(Gravity.CENTER);

		mViewPager = new WrapContentViewPager(c);
		LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams vpParentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the pager area take any vertical space left over after the dot row.
		vpParentParams.weight = 1;
		vpParent.addView(mViewPager, vpParams);
		
		addView(vpParent, vpParentParams);
		
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mDotGroup = new RadioGroup(c);
		mDotGroup.setOrientation(HORIZONTAL);
		mDotGroup.setPadding(0, padding, 0, padding);
		mDotGroup.setGravity(Gravity.CENTER);
		addView(mDotGroup, dotParams);
		initEvent();
	}


	private void initEvent(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				checkRadioGroup(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * A null or empty list returns at once, leaving the previous pages, callback and conversation
	 * in place.
	 */
	public void setBottomMenuData(List<IBottomFunction> currentApplist, IBottomFunctionDataSwitcher callBack, Conversation conversation){
		if (currentApplist == null || currentApplist.size() == 0) {
			return;
		}
		mConversation = conversation;
		mCallBack = callBack;
		int listLength;
		// Ceiling division: 10 items gives 10 % 8 = 2, so 10 / 8 + 1 = 2 pages, while 16 items
		// gives exactly 2 pages.
		int index = currentApplist.size() % PAGE_SIZE;
		if(index == 0){
			listLength = currentApplist.size()/PAGE_SIZE;
		}else{
			listLength = currentApplist.size()/PAGE_SIZE + 1;
		}

		ViewGroup.LayoutParams gvParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		List<View> viewList = new ArrayList<>();
		for(int i=0; i<listLength; i++){
			LinearLayout gvParent = new LinearLayout(mContext);
			gvParent.setGravity(Gravity.CENTER);
			gvParent.setLayoutParams(gvParams);
			PageGridView gv = new PageGridView(mContext);
			gv.setNumColumns(4);
			gv.setSelector(R.color.im_chat_transparent);
			gv.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.chat_bottom_viewpager_padding));
			gv.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.chat_bottom_viewpager_padding));
			// The end index is clamped to the list size, so for 10 items page 1 covers [8, 10).
			// subList returns a view backed by the caller's list, not a copy.
			List<IBottomFunction> list = currentApplist.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE > currentApplist.size() ? currentApplist.size() : (i + 1) * PAGE_SIZE);
			ChatBottomMenuAdapter adapter = new ChatBottomMenuAdapter(getContext(), list);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(itemClickListener);
			gvParent.addView(gv, lnParams);
			viewList.add(gvParent);
		}
		MenuViewPagerAdapter adapter = new MenuViewPagerAdapter(viewList);
		
		mViewPager.setAdapter(adapter);
		// The dots are rebuilt after the new adapter is set because initDot reads the page count
		// from it.
		initDot();
	}
	
	/**
	 * Rebuilds the dots from the adapter's page count. With one page the group stays empty, so no
	 * dots are shown.
	 */
	private void initDot(){
		
		mDotGroup.removeAllViews();
		
		PagerAdapter adapter = mViewPager.getAdapter();
		final int count = adapter.getCount();
		
		if(count<=1)
			return;
		
		int padding = getResources().getDimensionPixelSize(R.dimen.chat_bottom_viewpager_dot_padding);
		// Each dot is a square whose side uses the padding dimension.
		int size = getResources().getDimensionPixelSize(R.dimen.chat_bottom_viewpager_padding);
		
		for(int i=0;i<count;i++){
			
			RadioButton rb = new RadioButton(mContext);
			rb.setOnCheckedChangeListener(checkedChangeListener);
			rb.setButtonDrawable(R.drawable.chat_bottom_menu_view_dot);
			
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
			params.rightMargin = padding;
			params.leftMargin = padding;
			mDotGroup.addView(rb, params);
		}
		
		// Checks the dot for the current page so the initial state matches the pager.
		int currentItem = mViewPager.getCurrentItem();
		checkRadioGroup(currentItem);
	}

	private void checkRadioGroup(int position){
		// getChildAt returns null when there are no dots (one page) or the position is out of
		// range, and the null check skips that case.
		View rb = mDotGroup.getChildAt(position);
		if(rb != null)
			((RadioButton)rb).setChecked(true);
	}
	
	/**
	 * Keeps every page view prebuilt. instantiateItem attaches the stored view and returns the
	 * view itself as the key, which isViewFromObject compares by identity.
	 */
	public static class MenuViewPagerAdapter extends PagerAdapter {
		
		private List<View> mViews;

		public MenuViewPagerAdapter(List<View> views) {
			this.mViews = views;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View mView = mViews.get(position);
			container.addView(mView);
			return mView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			return (mViews == null) ? 0 : mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
	
	/**
	 * Measures each attached child with an unspecified height and fixes its own height to the
	 * tallest one. Only pages the pager currently has attached count toward that height.
	 */
	public static class WrapContentViewPager extends ViewPager{

		public WrapContentViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public WrapContentViewPager(Context context) {
			super(context);
		}

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height)
                    height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
	}
	
	static class PageGridView extends GridView{
		public PageGridView(Context context) {
			super(context);
		}
		
		@Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // The large AT_MOST height makes the grid measure all its rows instead of scrolling.
	        // Shifting right by 2 keeps the value clear of the two top bits that MeasureSpec uses
	        // for the mode.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }
	}
}
