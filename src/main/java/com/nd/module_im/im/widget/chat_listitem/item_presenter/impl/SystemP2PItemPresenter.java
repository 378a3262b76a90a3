/*
 * Drives the list item for a system notification (group invitation, group join request or friend
 * request) and its agree and refuse buttons. setMessage must be called before setDataAndView.
 * setDataAndView either shows a stored outcome notice or reveals the buttons; for a join request
 * whose group is not found locally, it starts a background group load and shows a not-exists
 * notice instead. btnClick runs doAgree or doRefuse on an IO thread. Then, on the main thread, it
 * stores the outcome in the message's extra values under OP_KEY, asks the view to refresh and
 * toasts the text chosen by getInfo. showNoticeIfProcessed reads that stored value back on the
 * next bind.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.contact.group.GroupInfoLoader;
import nd.sdp.android.im.core.utils.NetworkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.ISystemMessage;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * IM聊天列表item系统消息presenter
 */
public class SystemP2PItemPresenter {

    /**
     * Key under which an outcome is stored in the message's extra values, and read back by
     * showNoticeIfProcessed.
     */
    public static final String OP_KEY = "OPKEY";
    /**
     * Result codes passed from the IO thread to the main thread. The decimal strings of the
     * success codes ("0" and "2") are also stored under OP_KEY, so renumbering them changes how
     * messages stored earlier are read.
     */
    private static final int AGREE_SUCCESS = 0;
    private static final int AGREE_FAIL = 1;
    private static final int REFUSE_SUCCESS = 2;
    private static final int REFUSE_FAIL = 3;

    public interface View {
        /** 提示 */
        void toast(String text);

        void pendingDialog();

        void cancelDialog();

        /** 操作按钮显隐 */
        void setOperationVisib(boolean visib);

        /** 通知类提示 */
        void setNoticeText(String text);

        void setNoticeText(@StringRes int resId);

        void setNoticeVisib(boolean visib);

        void notifyData();
    }

    private View mView;

    /**
     * Null until setMessage is called; setDataAndView and btnClick dereference it without a check.
     */
    private ISystemMessage mSystemMessage;

    public SystemP2PItemPresenter(View view){
        mView = view;
    }

    public void setMessage(ISystemMessage message) {
        mSystemMessage = message;
    }

    public void setDataAndView(Context context) {
        SystemNotify notifyType = mSystemMessage.getSystemNotify();

        // A message with no notify type leaves the view exactly as it was.
        if (notifyType == null) {
            return;
        }

        // 已处理的不显示操作按钮
        if(showNoticeIfProcessed()) {
            return;
        }

        // Invitations and friend requests need no lookup before showing the buttons; only a join
        // request depends on the group being known locally.
        switch (notifyType) {
            case GROUP_INVITED:
            case FRIEND_REQUESTED: //加好友处理
                mView.setOperationVisib(true);
                break;
            case GROUP_JOIN_REQUESTED_NTF: //加群处理
                //校验群是否存在
                final long gid = mSystemMessage.getGid();
                // A gid of zero or below only toasts the raw message; neither the buttons nor a
                // notice are shown.
                if (gid <= 0) {
                    mView.toast("message has wrong gid:"+ mSystemMessage.getRawMessage());
                    break;
                }

                Group group = ContactSdkUtil.getGroupByGid(gid);
                if (group != null){
                    mView.setOperationVisib(true);
                    break;
                }

                // The loaded group is not observed here, so the not-exists notice stays until the
                // item is bound again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GroupInfoLoader.loadGroup(gid);
                    }
                }).start();

                // The notice string is formatted with the gid itself.
                mView.setNoticeText(context.getString(R.string.im_chat_group_not_exist, gid));
                mView.setNoticeVisib(true);
                break;
            default:
                break;
        }
    }

    public void btnClick(final android.view.View v) {

        // Without a network the method toasts and returns before the pending dialog opens, so no
        // dialog is left to cancel.
        if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
            ToastUtils.display(v.getContext(),
                    R.string.im_chat_network_invalid);
            return;
        }

        mView.pendingDialog();

        final int id = v.getId();
        // The message is captured now so that a later setMessage (for example a rebind of the row)
        // does not change which message the result is written to.
        final ISystemMessage message = mSystemMessage;
        Observable.create(new Observable.OnSubscribe<OperationResult>() {
            @Override
            public void call(Subscriber<? super OperationResult> subscriber) {
                int result = AGREE_SUCCESS;
                try {
                    if (id == R.id.tvAgree) {
                        // The failure code is set before the call, so if the call throws, the
                        // catch reports a failure of the right action. For example, doRefuse
                        // throwing IMException yields code 3 with the exception text.
                        result = AGREE_FAIL;
                        result = doAgree(message);
                    } else if (id == R.id.tvRefuse) {
                        result = REFUSE_FAIL;
                        result = doRefuse(message);
                    }

                    OperationResult toNext = new OperationResult(result, "");
                    subscriber.onNext(toNext);
                } catch (NumberFormatException e) {
                    String errorMsg = e.getMessage();
                    OperationResult toNext = new OperationResult(result, errorMsg);
                    subscriber.onNext(toNext);
                } catch (IMException e) {
                    String errorMsg = e.getMessage();
                    OperationResult toNext = new OperationResult(result, errorMsg);
                    subscriber.onNext(toNext);
                } catch (DaoException e) {
                    // DaoException text is turned into a display message using the clicked view's
                    // context.
                    String errorMsg = ExceptionUtils.getDisplayMessage(v.getContext(), e);
                    OperationResult toNext = new OperationResult(result, errorMsg);
                    subscriber.onNext(toNext);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperationResult>() {

                    @Override
                    public void onNext(OperationResult result) {
                        mView.cancelDialog();

                        // A null message becomes "", so the equals checks and the parenthesised
                        // suffix below are safe.
                        String errorMsg = result.message;
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "";
                        }

                        // When the server reports "the request may have already been handled" or
                        // "the friend request does not exist", the message is marked done with
                        // that text. showNoticeIfProcessed then shows it verbatim as the notice.
                        if (errorMsg.equals("该申请可能已被处理") || errorMsg.equals("好友请求不存在")) {
                            setMessageOperated(message, errorMsg);
                        }

                        // Success stores "0" or "2"; a failure stores nothing, so the buttons
                        // appear again on the next bind.
                        switch (result.code) {
                            case AGREE_SUCCESS:
                            case REFUSE_SUCCESS:
                                setMessageOperated(message, "" + result.code);
                                break;
                            default:
                                break;
                        }

                        // The toast text is the action text plus any error in parentheses, e.g.
                        // "<refuse failed text>(<error>)". Nothing is shown when both are empty.
                        StringBuilder info = new StringBuilder();
                        info.append(getInfo(v.getContext(), result.code, message.getSystemNotify()));
                        if (!TextUtils.isEmpty(errorMsg)) {
                            info.append('(').append(errorMsg).append(')');
                        }

                        if (!TextUtils.isEmpty(info.toString())) {
                            mView.toast(info.toString());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        mView.cancelDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.cancelDialog();
                    }
                });
    }

    /**
     * Carries the result code and optional error text from the IO thread to the main-thread
     * subscriber.
     */
    private static class OperationResult {

        int code;
        String message;

        OperationResult(int resultCode, String result) {
            code = resultCode;
            message = result;
        }
    }

    /**
     * A null message is skipped. Otherwise the value is written first and notifyData follows, so
     * the redraw sees the new value.
     */
    private void setMessageOperated(ISystemMessage message, String result) {
        if (message != null) {
            message.addExtValue(OP_KEY, result, true);
            mView.notifyData();
        }
    }

    /**
     * Maps a result code and notify type to a localized string. Any other code or notify type
     * gives "", which suppresses the toast unless an error text exists.
     */
    private String getInfo(Context context, int code, SystemNotify notify) {

        String result = "";
        switch (code) {
            case AGREE_SUCCESS:
                if (notify == SystemNotify.GROUP_INVITED) {
                    result = context.getResources().getString(R.string.im_chat_approve_group_invitation_successfully);
                } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                    result = context.getResources().getString(R.string.im_chat_approve_group_member_join_successfully);
                } else if (notify == SystemNotify.FRIEND_REQUESTED) {
                    result = context.getResources().getString(R.string.im_chat_approve_friend_request_successfully);
                }
                break;
            case AGREE_FAIL:
                if (notify == SystemNotify.GROUP_INVITED) {
                    result = context.getResources().getString(R.string.im_chat_approve_group_invitation_failed);
                } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                    result = context.getResources().getString(R.string.im_chat_approve_group_member_join_failed);
                } else if (notify == SystemNotify.FRIEND_REQUESTED) {
                    result = context.getResources().getString(R.string.im_chat_approve_friend_request_failed);
                }
                break;
            case REFUSE_SUCCESS:
                if (notify == SystemNotify.GROUP_INVITED) {
                    result = context.getResources().getString(R.string.im_chat_refuse_group_invitation_successfully);
                } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                    result = context.getResources().getString(R.string.im_chat_refuse_group_member_join_successfully);
                } else if (notify == SystemNotify.FRIEND_REQUESTED) {
                    result = context.getResources().getString(R.string.im_chat_refuse_friend_request_successfully);
                }
                break;
            case REFUSE_FAIL:
                if (notify == SystemNotify.GROUP_INVITED) {
                    result = context.getResources().getString(R.string.im_chat_refuse_group_invitation_failed);
                } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                    result = context.getResources().getString(R.string.im_chat_refuse_group_member_join_failed);
                } else if (notify == SystemNotify.FRIEND_REQUESTED) {
                    result = context.getResources().getString(R.string.im_chat_refuse_friend_request_failed);
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns AGREE_SUCCESS unless the SDK call returns false or throws ResourceException; both of
     * those give AGREE_FAIL. Notify types other than the three handled ones also give AGREE_FAIL.
     */
    private int doAgree(ISystemMessage message) throws IMException, DaoException {
        int result = AGREE_SUCCESS;
        String uid = MessageUtils.getUid(message);
        SystemNotify notify = message.getSystemNotify();
        if (notify == SystemNotify.GROUP_INVITED) {
            long gid = message.getGid();
            try {
                // The true flag marks this as an approval; doRefuse makes the same call with
                // false.
                boolean bAgree = _IMManager.instance.getMyGroups().approveGroupInvitation(gid, uid, true);
                if (!bAgree) {
                    result = AGREE_FAIL;
                }
            } catch (ResourceException e1) {
                e1.printStackTrace();
                result = AGREE_FAIL;
            }
        } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
            long gid = message.getGid();
            Group group = ContactSdkUtil.getGroupByGid(gid);
            if (group == null) {
                // Throwing, rather than returning a code, lets btnClick show this text next to the
                // failure message.
                throw new IMException(0, "agree group fail:can't get group " + gid);
            }

            try {
                boolean bAgree = group.approveMember(uid, true);
                if (!bAgree) {
                    result = AGREE_FAIL;
                }
            } catch (ResourceException e1) {
                e1.printStackTrace();
                result = AGREE_FAIL;
            }
        } else if (notify == SystemNotify.FRIEND_REQUESTED) {
            String requestUid = MessageUtils.getUid(message);

            boolean bAgree = _IMManager.instance.getMyFriends().acceptFriendRequest(requestUid, 0L);
            if (!bAgree) {
                result = AGREE_FAIL;
            }
        } else {
            result = AGREE_FAIL;
        }
        return result;
    }

    /**
     * Mirrors doAgree with false flags and the refuse codes, and also throws IMException when the
     * group is missing.
     */
    private int doRefuse(ISystemMessage message) throws IMException, DaoException {
        int result = REFUSE_SUCCESS;
        String uid = MessageUtils.getUid(message);
        SystemNotify notify = message.getSystemNotify();
        if (notify == SystemNotify.GROUP_INVITED) {
            long gid = message.getGid();
            try {
                boolean bAgree =  _IMManager.instance.getMyGroups().approveGroupInvitation(gid, uid, false);
                if (!bAgree) {
                    result = REFUSE_FAIL;
                }
            } catch (ResourceException e1) {
                e1.printStackTrace();
                result = REFUSE_FAIL;
            }
        } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
            long gid = message.getGid();
            Group group = ContactSdkUtil.getGroupByGid(gid);
            if (group == null) {
                throw new IMException(0, "refuse group fail:can't get group " + gid);
            }

            try {
                boolean bAgree = group.approveMember(uid, false);
                if (!bAgree) {
                    result = REFUSE_FAIL;
                }
            } catch (ResourceException e1) {
                e1.printStackTrace();
                result = REFUSE_FAIL;
            }
        } else if (notify == SystemNotify.FRIEND_REQUESTED) {
            String requestUid = MessageUtils.getUid(message);
            boolean bAgree = _IMManager.instance.getMyFriends().refuseFriendRequest(requestUid);
            if (!bAgree) {
                result = REFUSE_FAIL;
            }
        } else {
            result = REFUSE_FAIL;
        }
        return result;
    }

    /**
     * 系统消息被处理后附加了在消息的扩展字段中，根据这个字段的值，决定显示什么状态
     */
    private boolean showNoticeIfProcessed(){
        // Returns false only when nothing is stored under OP_KEY. "0" and "2" show the accept and
        // refuse texts, and any other value except "1" is shown as-is. "1" returns true without
        // touching the notice.
        boolean isProcessed = true;
        String noticeStr = mSystemMessage.getExtraValue(OP_KEY);
        // Nothing stored means the caller goes on to show the buttons.
        if(TextUtils.isEmpty(noticeStr)) {
            isProcessed = false;
        } else if(!noticeStr.equals(AGREE_FAIL+"")) {
            if(noticeStr.equals(AGREE_SUCCESS+"")){
                mView.setNoticeText(R.string.im_chat_friend_request_accept_text);
            } else if(noticeStr.equals(REFUSE_SUCCESS+"")) {
                mView.setNoticeText(R.string.im_chat_friend_request_refuse_text);
            } else {
                mView.setNoticeText(noticeStr);
            }
            mView.setNoticeVisib(true);
        }

        return isProcessed;
    }
}
