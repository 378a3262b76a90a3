/*
 * Adapts a list of IBottomFunction entries to grid cells, each a TextView with the function's
 * label below its icon.
 */
package com.nd.module_im.im.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.viewInterface.chat.bottomMenu.IBottomFunction;

import java.util.List;

/**
 * 聊天"+"菜单一页的格子：图标在上，名字在下
 */
public class ChatBottomMenuAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<IBottomFunction> mFunctions;

    public ChatBottomMenuAdapter(Context context, List<IBottomFunction> functions) {
        mContext = context;
        mFunctions = functions;
    }

    @Override
    public int getCount() {
        return mFunctions.size();
    }

    @Override
    public IBottomFunction getItem(int position) {
        return mFunctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView; all the properties below are set on each call, so nothing
        // from the previous entry remains.
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        IBottomFunction function = getItem(position);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setText(function.getLabel(mContext));
        item.setTextSize(12);
        // getAppResId becomes the top compound drawable, which places the icon above the label; 0
        // leaves the other sides empty.
        item.setCompoundDrawablesWithIntrinsicBounds(0, function.getAppResId(), 0, 0);
        // 4 dp converted to pixels for the current screen.
        item.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
        return item;
    }
}
