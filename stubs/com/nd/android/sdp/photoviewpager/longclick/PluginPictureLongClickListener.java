// Stand-in for the in-house picture viewer's long-press plug-in: a menu of its entries.
package com.nd.android.sdp.photoviewpager.longclick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.photoviewpager.longclick.pojo.LongClickItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginPictureLongClickListener {
    private final List<LongClickItem> mItems;

    private PluginPictureLongClickListener(List<LongClickItem> items) {
        mItems = items;
    }

    /** Shows the menu for the picture shown and its local file. */
    public void show(final Context context, final Info info, final File file) {
        String[] labels = new String[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mItems.get(i).getLabel(context);
        }
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mItems.get(which).onClick(context, info, file);
            }
        }).show();
    }

    public static class Builder {
        private final List<LongClickItem> mItems = new ArrayList<>();

        public Builder addLongClickItem(LongClickItem item) {
            mItems.add(item);
            return this;
        }

        public PluginPictureLongClickListener build() {
            return new PluginPictureLongClickListener(mItems);
        }
    }
}
