/*
 * Configures the weibo component from its properties and opens its pages. onInit points the weibo
 * and page SDK managers at the host property, stores the circle list address and parses the hot
 * list types into a shared static list. goPage maps the page name from the page URI to an Activity
 * intent and starts it.
 */
package com.nd.weibo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.pagesdk.PageManager;
import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weiboui.activity.HotWeiboActivity;
import com.nd.android.weiboui.activity.MessageActivity;
import com.nd.android.weiboui.activity.MicroblogDetailActivity;
import com.nd.android.weiboui.activity.MicroblogSquareActivity;
import com.nd.android.weiboui.activity.VoteEditActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博组件：属性 host（微博、菜单服务）、circle_list_url（圈子列表）、hot_type_list（热门榜类型，逗号分隔）
 */
public class WeiboComponent extends ComponentBase {

    private static final String TAG = "WeiboComponent";

    /** 圈子列表地址，未配置时不显示圈子 */
    public static String PROPERTY_CIRCLE_LIST_URL = "";

    /**
     * Filled by onInit and returned by getHotTypeList as this same mutable list; it is cleared
     * first so that a repeated init does not duplicate entries.
     */
    private static final List<Integer> sHotTypeList = new ArrayList<>();

    public static List<Integer> getHotTypeList() {
        return sHotTypeList;
    }

    @Override
    public void onInit() {
        super.onInit();
        String host = getProperty("host", "");
        MicroblogManager.INSTANCE.setBaseUrl(host);
        PageManager.INSTANCE.setBaseUrl(host);
        PROPERTY_CIRCLE_LIST_URL = getProperty("circle_list_url", "");
        sHotTypeList.clear();
        // Example: "1, 3,,5" gives [1, 3, 5]. An unset property splits into one empty string,
        // which is skipped, leaving the list empty. An entry that is not an integer makes parseInt
        // throw a NumberFormatException out of onInit.
        for (String type : getProperty("hot_type_list", "").split(",")) {
            if (!type.trim().isEmpty()) {
                sHotTypeList.add(Integer.parseInt(type.trim()));
            }
        }
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        String page = pageUri.getPageName();
        Intent intent;
        if ("weiboHotPage".equals(page)) {
            // A missing parameter map or a missing hotType key opens type 0.
            String hotType = pageUri.getParam() == null ? null : pageUri.getParam().get("hotType");
            intent = new Intent(context, HotWeiboActivity.class)
                    .putExtra("hotType", hotType == null ? 0 : Integer.parseInt(hotType));
        } else if ("weiboPublic".equals(page) || "weiboMyFollow".equals(page) || "weiboHandpick".equals(page)) {
            intent = new Intent(context, MicroblogSquareActivity.class).putExtra(MicroblogSquareActivity.EXTRA_PAGE, page);
        } else if ("weiboDetail".equals(page)) {
            intent = new Intent(context, MicroblogDetailActivity.class)
                    .putExtra(MicroblogDetailActivity.EXTRA_ID, pageUri.getParam() == null ? null : pageUri.getParam().get("mblogId"));
        } else if ("weiboVoteEdit".equals(page)) {
            intent = new Intent(context, VoteEditActivity.class);
        } else if ("weiboMessage".equals(page)) {
            intent = new Intent(context, MessageActivity.class);
        } else {
            // An unknown page name only logs a warning; no Activity is started.
            Log.w(TAG, "Unknown page " + pageUri.getPageUrl());
            return;
        }
        context.startActivity(intent);
    }
}
