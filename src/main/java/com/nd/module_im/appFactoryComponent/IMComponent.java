/*
 * App-factory component that starts the IM SDK and its notification manager at init when a user is
 * already signed in, and again on each login. On logout it stops both and closes the quick-reply
 * store. It also routes page requests. The recent, chat and chat_detail pages get intents built
 * here, and any other name is looked up in a fixed array of page objects, which handle both plain
 * and for-result opening. Two static helpers raise font-size and order events for other components
 * through the app factory.
 */
package com.nd.module_im.appFactoryComponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_Base;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_ChoseContacts;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_DismissGroup;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_GlobalSearch;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_MyGroups;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_QrShow;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_SelChatFile;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_SelLocalFile;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.activity.ChatDetailActivity;
import com.nd.module_im.im.activity.RecentConversationActivity;
import com.nd.module_im.im.db.QuickReplyOperator;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.fragment.ChatFragment_P2P;
import com.nd.module_im.notification.IMNotificationManager;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import nd.sdp.android.im.sdk._IMManager;

/**
 * IM 组件：用户登录时为其启动 IM，退出登录时停止
 */
public class IMComponent extends ComponentBase {

    private static final String TAG = "IMComponent";
    /** 字号改变后告诉其它组件的事件 */
    public static final String EVENT_FONT_SIZE_CHANGED = "im_font_size_changed";
    /** 在聊天中给对方下任务单的事件 */
    public static final String EVENT_PLACE_ERP_ORDER = "im_place_erp_order";
    /**
     * Page names handled inside goPage; they are not in PAGES, so goPageForResult cannot open
     * them.
     */
    private static final String PAGE_RECENT = "recent";
    private static final String PAGE_CHAT = "chat";
    private static final String PAGE_CHAT_DETAIL = "chat_detail";
    /** 其它页面：按页面名找 */
    private static final CompPage_Base[] PAGES = {new CompPage_ChoseContacts(), new CompPage_DismissGroup(),
            new CompPage_QrShow(), new CompPage_SelLocalFile(), new CompPage_MyGroups(),
            new CompPage_GlobalSearch(), new CompPage_SelChatFile()};

    /** 应用启动时已登录（登录保持）：为该用户启动 IM */
    @Override
    public void afterInit() {
        if (UCManager.getInstance().getCurrentUser() != null) {
            startIM();
        }
    }

    @Override
    public void loginInEvent(MapScriptable param) {
        startIM();
    }

    @Override
    public void logOutEvent(MapScriptable param) {
        // IM and notifications are stopped before the quick-reply store is closed.
        _IMManager.instance.stopIM();
        IMNotificationManager.INSTANCE.stop();
        // 快捷回复库按用户分开，下一个用户打开自己的
        QuickReplyOperator.getInstance().close();
    }

    private void startIM() {
        // A RuntimeException from starting is only logged, so a failed start does not break init
        // or login handling; IM simply stays unstarted.
        try {
            _IMManager.instance.startIM(AppContextUtils.getContext());
            IMNotificationManager.INSTANCE.start(AppContextUtils.getContext());
        } catch (RuntimeException e) {
            Logger.e(TAG, "starting IM failed: " + e);
        }
    }

    /**
     * 页面：recent（最近会话）；chat?contactId=..[&conversationId=..][&group=true]（聊天）；
     * chat_detail?conversationId=..[&name=..]（聊天设置：名字、消息免打扰）
     */
    @Override
    public void goPage(Context context, PageUri pageUri) {
        Intent intent;
        if (PAGE_RECENT.equals(pageUri.getPageName())) {
            intent = new Intent(context, RecentConversationActivity.class);
        } else if (PAGE_CHAT.equals(pageUri.getPageName())) {
            // Only the exact value "true" for group selects the group chat fragment; a missing or
            // other value opens a one-to-one chat.
            intent = ActivityUtil.getChatIntent(context, pageUri.getParam().get("contactId"),
                    pageUri.getParam().get("conversationId"), null,
                    "true".equals(pageUri.getParam().get("group")) ? ChatFragment_Group.class : ChatFragment_P2P.class);
        } else if (PAGE_CHAT_DETAIL.equals(pageUri.getPageName())) {
            // The name parameter is URL-decoded and conversationId is passed as given.
            intent = new Intent(context, ChatDetailActivity.class)
                    .putExtra("conversationId", pageUri.getParam().get("conversationId"))
                    .putExtra("name", pageUri.getParamHaveURLDecoder("name"));
        } else if (findPage(pageUri) != null) {
            // The page object starts its own activity and sets any flags itself, so the method
            // returns before the shared start below.
            findPage(pageUri).goPage(context, pageUri);
            return;
        } else {
            Logger.w(TAG, "no page " + pageUri.getPageName());
            return;
        }
        // A context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK for the start to succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        // Only the pages in PAGES support results; any other name, including the three built-in
        // pages, just logs a warning.
        CompPage_Base page = findPage(pageUri);
        if (page != null) {
            page.goPageForResult(pageUri, callBackListener);
        } else {
            Logger.w(TAG, "no page " + pageUri.getPageName());
        }
    }

    /**
     * Linear scan that returns the first page whose name equals the requested one, or null if none
     * does.
     */
    private static CompPage_Base findPage(PageUri pageUri) {
        for (CompPage_Base page : PAGES) {
            if (page.getPageName().equals(pageUri.getPageName())) {
                return page;
            }
        }
        return null;
    }

    /** 聊天界面的字号改了：告诉其它组件 */
    @SuppressWarnings("unchecked")
    public static void onFontSizeChanged(Activity activity, int fontStyle) {
        // Other components read the new size from the font_style key.
        MapScriptable param = new MapScriptable();
        param.put("font_style", fontStyle);
        AppFactory.instance().triggerEvent(activity, EVENT_FONT_SIZE_CHANGED, param);
    }

    /** 给聊天对方下任务单：交给处理该事件的组件 */
    @SuppressWarnings("unchecked")
    public static void notifyPlaceErpOrder(Context context, String uid, String name, String extra) {
        // The receiving component reads the contact from the uid, name and extra keys.
        MapScriptable param = new MapScriptable();
        param.put("uid", uid);
        param.put("name", name);
        param.put("extra", extra);
        AppFactory.instance().triggerEvent(context, EVENT_PLACE_ERP_ORDER, param);
    }
}
