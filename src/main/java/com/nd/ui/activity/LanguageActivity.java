/*
 * Lists the languages AppFactory reports as supported, with an "auto" entry first. When the
 * toolbar confirm item is pressed, it applies the selected language and closes.
 */
package com.nd.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.nd.commonResource.activity.SocialBaseCompatActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.ui.adapter.LanguageAdapter;
import com.nd.ui.bean.LanguageItem;
import com.sdp.nd.social.settingui.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends SocialBaseCompatActivity{

	private ListView mListView;
	private LanguageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_language_activity);
		init();
	}

	private void init(){

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);  
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.setting_select_language);

		mListView = (ListView)findViewById(R.id.lv_language);
		mAdapter = new LanguageAdapter(this);
	    List<LanguageItem> list = new ArrayList<LanguageItem>();
	    ArrayList<ConfigUtils.LANGUAGE_TYPE> types = AppFactory.instance().getSupportedLanguages();
	    ArrayList<String> descriptions = AppFactory.instance().getSupportedLanguagesDescription();
	    // Types and descriptions are paired by index, so descriptions needs at least as many
	    // entries as types.
	    if(types != null && descriptions != null){
	    	for (int i = 0; i < types.size(); i++) {
		        LanguageItem item = new LanguageItem(types.get(i), descriptions.get(i));
		        list.add(item);
		    }
	    }
		adjustData(list);
		mAdapter.addDataToFooter(list);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Puts the DEFAULT type at the top under the localized auto label. The first matching entry is
	 * removed and a new one inserted at index 0, so the list gains that entry even when AppFactory
	 * did not report it.
	 */
	private void adjustData(List<LanguageItem> list){
		//add "auto" language support
		ConfigUtils.LANGUAGE_TYPE autoType = ConfigUtils.LANGUAGE_TYPE.DEFAULT;
		LanguageItem temp = null;
		for (LanguageItem item : list) {
			if(item.getType() == autoType){
				temp = item;
				break;
			}
		}
		if(temp != null){
			list.remove(temp);
		}
		list.add(0, new LanguageItem(autoType, getString(R.string.setting_language_auto)));
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id onOptionsItemSelected matches to apply the language.
		MenuItem menuItem = menu.add(0, 1, 100, "");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem.setIcon(R.drawable.general_top_icon_confirm);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = true;
		
		switch(item.getItemId()){
			case 1:{
		        //To change language
		        	LanguageItem currentItem = mAdapter.getCurrentLanguageItem();
		        	// With no selection, the screen closes without changing the language.
		        	if(currentItem == null){
		        		finish();
		        	}else{
		        		AppFactory.instance().setLanguageType(this, currentItem.getType());
		        		finish();
		        	}
		        }
					
		        break;

			default:
				// Other ids return false, leaving them to default handling.
				handled = false;
		}
		
		return handled;
	}
}
