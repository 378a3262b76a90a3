/*
 * Builds the chat "+" menu once through the singleton. getAll lazily creates the fixed functions,
 * then those parsed from the IM component's "chat_input_menu" property, and caches the list.
 * getFunctions filters it per conversation with isEnable, while activity resume and destroy calls
 * reach every function, enabled or not.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;

import com.nd.module_im.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.ImSdk;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 聊天"+"菜单的功能列表：固定的功能，加上 IM 组件属性 chat_input_menu 配置的动态功能
 * （JSON 数组，每项 type 1 单聊 / 2 群聊、name、uri）
 */
public class ChatBottomFunctionFactory {

    private static final ChatBottomFunctionFactory INSTANCE = new ChatBottomFunctionFactory();

    /**
     * Null until the first getAll and never rebuilt afterwards, so later property changes are not
     * picked up.
     */
    private List<IBottomFunction> mFunctions;

    public static ChatBottomFunctionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so two first calls on different threads cannot each build and assign a list.
     */
    private synchronized List<IBottomFunction> getAll() {
        if (mFunctions == null) {
            mFunctions = new ArrayList<>();
            mFunctions.add(new BottomFunction_Camera());
            mFunctions.add(new BottomFunction_Photo());
            mFunctions.add(new BottomFunction_File());
            mFunctions.add(new BottomFunction_NetDisk());
            mFunctions.add(new BottomFunction_Collection());
            mFunctions.add(new BottomFunction_Scrawl());
            mFunctions.add(new BottomFunction_Assignment());
            // Dynamic items follow the fixed ones, in array order.
            mFunctions.addAll(getDynamicFunctions());
        }
        return mFunctions;
    }

    private static List<IBottomFunction> getDynamicFunctions() {
        List<IBottomFunction> list = new ArrayList<>();
        ComponentBase component = AppFactory.instance().getComponent(ImSdk.COMPONENT_ID);
        // A missing component or property yields no dynamic items.
        String json = component == null ? null : component.getProperty("chat_input_menu");
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Every dynamic item gets the same icon; a missing type, name or uri throws and
                // ends the parse at that element.
                list.add(new BottomFunction_DynChatInput(item.getInt("type"), R.drawable.chat_bottom_icon_erp,
                        item.getString("name"), item.getString("uri")));
            }
        } catch (Exception e) {
            // Items parsed before the failure are kept: if the third element lacks "uri", the
            // first two are still added.
            Logger.w("ChatBottomFunctionFactory", "bad chat_input_menu: " + e);
        }
        return list;
    }

    /** 这个会话可用的功能 */
    public List<IBottomFunction> getFunctions(Conversation conversation) {
        List<IBottomFunction> list = new ArrayList<>();
        for (IBottomFunction function : getAll()) {
            if (function.isEnable(conversation)) {
                list.add(function);
            }
        }
        return list;
    }

    public void onActivityResume(Activity activity) {
        for (IBottomFunction function : getAll()) {
            function.onActivityResume(activity);
        }
    }

    public void onActivityDestroy(Activity activity) {
        for (IBottomFunction function : getAll()) {
            function.onActivityDestroy(activity);
        }
    }
}
