/*
 * Opens the local file explorer for result when the "selLocalFile" page is requested, launching it
 * from the given activity or from its parent. The page URI is not read.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.android.sdp.module_file_explorer.FMLocalFileActivity;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 选择本地文件的组件
 */
public class CompPage_SelLocalFile extends CompPage_Base
{
    private static final String PAGE_SEL_LOCAL_FILE = "selLocalFile";

    @Override
    public String getPageName()
    {
        return PAGE_SEL_LOCAL_FILE;
    }

    @Override
    public void goPage(Context context, PageUri pageUri)
    {
        if (null == context) {
            Logger.e("CompPage_SelLocalFile", "context is null");
            return;
        }

        // startActivityForResult exists only on Activity, so any other context is rejected with a
        // log entry.
        if (!(context instanceof Activity)) {
            Logger.e("CompPage_SelLocalFile", "context is not a activity");
            return;
        }

        Activity activity = (Activity) context;
        if (null != activity.getParent()) {
            activity = activity.getParent();
        }
        Intent i = new Intent(activity, FMLocalFileActivity.class);
        // Uses request code 0; the result goes to the activity chosen above.
        activity.startActivityForResult(i, 0);
    }
}
