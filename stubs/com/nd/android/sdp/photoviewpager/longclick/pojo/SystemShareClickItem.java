// Stand-in for the in-house picture viewer's "share" entry: the system share sheet with the file.
package com.nd.android.sdp.photoviewpager.longclick.pojo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.io.File;

public class SystemShareClickItem implements LongClickItem {
    @Override
    public String getLabel(Context context) {
        return "Share";
    }

    @Override
    public void onClick(Context context, Info info, File file) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(send, "Share"));
    }
}
