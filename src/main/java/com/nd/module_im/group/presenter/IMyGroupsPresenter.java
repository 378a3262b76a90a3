/*
 * Declares the presenter calls for loading the user's groups and recently viewed groups, and the
 * view callback that receives a group list.
 */
package com.nd.module_im.group.presenter;

import java.util.List;

import nd.sdp.android.im.sdk.group.Group;

/**
 * "我的群"列表 Presenter
 */
public interface IMyGroupsPresenter {

    /** 获取我的群组列表 */
    void getMyGroupsList();

    /** 获取最近浏览过的群组列表 */
    void getRecentGroupList();

    interface IMyGroupsView {
        void setMyGroupsData(List<Group> groups);
    }
}
