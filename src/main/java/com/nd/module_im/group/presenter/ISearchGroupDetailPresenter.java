/*
 * Declares the contract between the detail screen of a searched group and its presenter: loading
 * the detail, pushing its fields into the view, and joining either directly or by an application
 * carrying a message.
 */
package com.nd.module_im.group.presenter;

import android.util.Pair;

import java.util.Map;

import nd.sdp.android.im.sdk.group.enumConst.GroupJoinResult;

/**
 * 群详情（搜索到的群）和加入群的 Presenter
 */
public interface ISearchGroupDetailPresenter {

    void getGroupDetail(long gid);

    /** pair.first：是否是我的群；pair.second：群详情 */
    void setDetailToView(Pair<Boolean, Map<String, Object>> pair);

    void release();

    void joinGroupDirect(long gid);

    void applyJoinGroup(long gid, String msg);

    /**
     * Each presenter operation has matching result and error callbacks here; pending and
     * clearPending are the view's busy-state calls.
     */
    interface ISearchGroupDetailView {
        void pending();

        void clearPending();

        void onGetGroupDetailError(Throwable e);

        void setGroupName(String name);

        void setRequestJoinPolicy(int gid, boolean isMyGroup, int policy);

        void setIntro(String intro);

        void setMemberCount(int count);

        void setAvatar(int gid);

        void onJoinDirectResult(int gid, GroupJoinResult result);

        void onJoinDirectError(Throwable e);

        void onApplyJoinResult(GroupJoinResult result);

        void onApplyJoinError(Throwable e);
    }
}
