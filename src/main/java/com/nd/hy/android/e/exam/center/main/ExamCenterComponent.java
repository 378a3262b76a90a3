/*
 * Component entry that opens the exam center list for the page name exam_center and passes the
 * URL-decoded tagId parameter to the activity. Any other page name is ignored.
 */
package com.nd.hy.android.e.exam.center.main;

import android.content.Context;

import com.nd.hy.android.e.exam.center.main.view.list.ExamCenterActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * 考试中心组件: 页面 exam_center(?tagId=推荐标签)
 */
public class ExamCenterComponent extends ComponentBase {

    @Override
    public void goPage(Context context, PageUri pageUri) {
        if ("exam_center".equals(pageUri.getPageName())) {
            ExamCenterActivity.launch(context, pageUri.getParamHaveURLDecoder("tagId"));
        }
    }
}
