// Stand-in for the in-house picture viewer's "open in browser" entry.
package com.nd.android.sdp.photoviewpager.longclick.pojo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.io.File;

public class ViewInBrowseClickItem implements LongClickItem {
    @Override
    public String getLabel(Context context) {
        return "Open in browser";
    }

    @Override
    public void onClick(Context context, Info info, File file) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
    }
}
