/*
 * Shows a dropdown list of menu titles in a popup. initPop must run before the popup is shown: it
 * copies each item's title into a simple list adapter, installs the caller's click listener and
 * sets the size.
 */
package com.nd.hy.android.e.train.certification.library.view.widget.custom;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.hy.e.train.certification.data.model.EleEtcHeaderMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏下拉菜单
 */
public class EleEtcHeaderMenuPopupWindow extends PopupWindow {

    private final Activity mActivity;

    public EleEtcHeaderMenuPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * @param items    菜单项（按标题显示）
     * @param listener 点击回调
     * @param width    宽度，0 为自适应
     */
    public void initPop(List<EleEtcHeaderMenuItem> items, AdapterView.OnItemClickListener listener, int width) {
        List<String> titles = new ArrayList<>();
        for (EleEtcHeaderMenuItem item : items) {
            titles.add(item.getTitle());
        }
        ListView listView = new ListView(mActivity);
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, titles));
        // The position the listener receives is also the index into items, because titles were
        // added in the same order.
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        // Example: a width of 0 or -1 gives WRAP_CONTENT, and a width of 400 gives a fixed 400
        // pixels.
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }
}
