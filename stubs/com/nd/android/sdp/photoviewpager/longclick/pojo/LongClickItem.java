// Stand-in for the in-house picture viewer's long-press menu entry: a label and what it does with
// the shown picture and its local file.
package com.nd.android.sdp.photoviewpager.longclick.pojo;

import android.content.Context;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.io.File;

public interface LongClickItem {
    String getLabel(Context context);

    void onClick(Context context, Info info, File file);
}
