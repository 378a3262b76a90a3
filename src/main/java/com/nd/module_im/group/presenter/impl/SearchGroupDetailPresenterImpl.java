/*
 * Drives a group detail screen. It fetches a group's extended info together with a flag for
 * whether the group is in the local group cache, pushes the fields to the view, and runs direct or
 * message-based joins. The constructor registers a group observer and a member observer with the
 * SDK. Any event whose group id equals mGid re-runs getGroupDetail, so the screen reloads after
 * adds, removals, accepted joins, info changes or member changes. Every async request goes into
 * one CompositeSubscription. release() unsubscribes them all and removes both observers, undoing
 * the constructor's registration. Loading runs on the IO scheduler and results arrive on the main
 * thread.
 */
package com.nd.module_im.group.presenter.impl;

import android.util.Pair;

import com.nd.module_im.group.presenter.ISearchGroupDetailPresenter;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;
import java.util.Map;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupChangedObserver;
import nd.sdp.android.im.sdk.group.GroupChangedObserverAdapter;
import nd.sdp.android.im.sdk.group.GroupMemberChangedObserver;
import nd.sdp.android.im.sdk.group.GroupMemberChangedObserverAdapter;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinResult;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 群详情 Presenter 接口实现类
 */

public class SearchGroupDetailPresenterImpl implements ISearchGroupDetailPresenter {
    private ISearchGroupDetailView mView;
    /**
     * Collects every detail and join subscription so release() can cancel them together.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Id of the group being shown. getGroupDetail sets it, setDetailToView sets it again from the
     * server reply, and both observers compare event ids against it. It is 0 until the first
     * getGroupDetail call.
     */
    private long mGid;
    /**
     * Each callback checks the event's group id against mGid and reloads the details only on a
     * match; events for other groups are ignored.
     */
    private GroupChangedObserver mGroupChangedObserver = new GroupChangedObserverAdapter() {
        @Override
        public void onAddGroup(Group group) {
            if (group.getGid() == mGid) {
                getGroupDetail(mGid);
            }
        }

        // A removal event carries only the id, so the id is compared directly.
        @Override
        public void onRemoveGroup(long gid) {
            if (gid == mGid) {
                getGroupDetail(mGid);
            }
        }

        @Override
        public void onJoinGroupAccept(Group group) {
            if (group.getGid() == mGid) {
                getGroupDetail(mGid);
            }
        }

        @Override
        public void onGroupInfoChange(Group group, Map<String, Object> list) {
            if (group.getGid() == mGid) {
                getGroupDetail(mGid);
            }
        }
    };
    /**
     * Any member change for the shown group, whatever the puids or role, triggers a full detail
     * reload.
     */
    private GroupMemberChangedObserver mGroupMemberChangedObserver = new GroupMemberChangedObserverAdapter() {
        @Override
        public void onGroupMemberChanged(long gid, List<String> puids, GroupMemberRole role) {
            if (gid == mGid) {  // 如果有成员有变动，则去刷新一次
                getGroupDetail(mGid);
            }
        }
    };

    public SearchGroupDetailPresenterImpl(ISearchGroupDetailView pView) {
        this.mView = pView;
        // Registration happens here, so events can arrive before getGroupDetail runs. While mGid
        // is still 0, only an event with gid 0 would match.
        _IMManager.instance.getMyGroups().addGroupChangedObserver(mGroupChangedObserver);
        _IMManager.instance.getMyGroups().addGroupMemberChangedObserver(mGroupMemberChangedObserver);
    }

    /**
     * 获取群详情
     *
     * @param gid 群ID
     */
    @Override
    public void getGroupDetail(long gid) {
        // The id is stored before loading so that observer events for this group already trigger
        // refreshes.
        this.mGid = gid;
        // Shows a pending state that is cleared by either the error callback or the completion
        // callback.
        mView.pending();
        Subscription subscribe = getGroupDetailObservable(gid).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Pair<Boolean, Map<String, Object>>>() {
                    @Override
                    public void call(Pair<Boolean, Map<String, Object>> booleanMapPair) {
                        setDetailToView(booleanMapPair);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.clearPending();
                        mView.onGetGroupDetailError(throwable);
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        mView.clearPending();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * 获取群详情的被观察者
     *
     * @param gid 群ID
     */
    private Observable<Pair<Boolean, Map<String, Object>>> getGroupDetailObservable(final long gid) {
        return Observable.create(new Observable.OnSubscribe<Pair<Boolean, Map<String, Object>>>() {
            @Override
            public void call(Subscriber<? super Pair<Boolean, Map<String, Object>>> subscriber) {
                // Skips the lookup if the subscriber was unsubscribed before the IO thread ran,
                // for example after release().
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Map<String, Object> detail = null;           // 群详情信息，可提取 Map 里的数据
                Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);
                // The group counts as the user's own only when the local cache returns it with a
                // positive gid. For example, a group reached through search but not joined returns
                // null, which gives false.
                boolean isMyGroup = group != null && group.getGid() > 0;
                try {
                    // Extended info is fetched through a Group built from the id alone; a
                    // ResourceException is passed to onError.
                    detail = new Group(gid).getGroupExtInfo();
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                // pair.first is the membership flag and pair.second is the detail map;
                // setDetailToView reads them in that order.
                subscriber.onNext(new Pair<>(isMyGroup, detail));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 将群详情信息设置到 View
     *
     * @param pair 群详情信息
     */
    @Override
    public void setDetailToView(Pair<Boolean, Map<String, Object>> pair) {
        // Reads the keys gid, gname, request_policy, introduction and member_num from the map; gid
        // and the numeric fields are cast to int.
        Map<String, Object> detail = pair.second;
        int gid = (int) detail.get("gid");
        mView.setGroupName((String) detail.get("gname"));
        // The join policy shown depends on both the membership flag and the server's
        // request_policy.
        mView.setRequestJoinPolicy(gid, pair.first, (int) detail.get("request_policy"));
        mView.setIntro((String) detail.get("introduction"));
        mView.setMemberCount((int) detail.get("member_num"));
        mView.setAvatar(gid);
        // Rebuilds mGid from the reply through a string. For example, an Integer 12345 becomes
        // "12345", which parses to 12345L, so later observer matches use the server's id.
        mGid = Long.parseLong("" + detail.get("gid"));
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {

        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

        // Removes the constructor's observers so that group events no longer trigger reloads
        // through this presenter.
        _IMManager.instance.getMyGroups().removeGroupChangedObserver(mGroupChangedObserver);
        _IMManager.instance.getMyGroups().removeGroupMemberChangedObserver(mGroupMemberChangedObserver);
    }

    /**
     * 直接加入群
     *
     * @param gid 群ID
     */
    @Override
    public void joinGroupDirect(final long gid) {
        // A direct join passes an empty message into the same join observable that applyJoinGroup
        // uses.
        Subscription subscribe = getJoinGroupObservable(gid, "").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<GroupJoinResult>() {
                    @Override
                    public void call(GroupJoinResult result) {
                        // The gid is narrowed to int for the view callback.
                        mView.onJoinDirectResult((int) gid, result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.clearPending();
                        mView.onJoinDirectError(throwable);
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        mView.clearPending();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * 申请加入群
     *
     * @param gid 群ID
     * @param msg 请求加入信息
     */
    @Override
    public void applyJoinGroup(final long gid, String msg) {
        // The applicant's message is passed straight to the SDK join call.
        Subscription subscribe = getJoinGroupObservable(gid, msg).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<GroupJoinResult>() {
                    @Override
                    public void call(GroupJoinResult result) {
                        mView.onApplyJoinResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.clearPending();
                        mView.onApplyJoinError(throwable);
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        mView.clearPending();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * 加入群组的被观察者
     *
     * @param pGid 加入群的ID
     * @param pMsg 申请附加消息
     */
    private Observable<GroupJoinResult> getJoinGroupObservable(final long pGid, final String pMsg) {
        return Observable.create(new Observable.OnSubscribe<GroupJoinResult>() {
            @Override
            public void call(Subscriber<? super GroupJoinResult> subscriber) {
                GroupJoinResult groupJoinResult = null;
                try {
                    // Runs on the IO thread. The SDK's GroupJoinResult goes to onNext, and a
                    // ResourceException goes to onError.
                    groupJoinResult = _IMManager.instance.getMyGroups().joinGroup(pGid, pMsg);
                    subscriber.onNext(groupJoinResult);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                } finally {
                    // onCompleted runs on both paths. After onError, RxJava's SafeSubscriber
                    // ignores it, so the completion callback clears the pending state only on
                    // success.
                    subscriber.onCompleted();
                }
            }
        });
    }

}
