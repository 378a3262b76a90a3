/*
 * Confirms and then dismisses a group named by the "groupId" page parameter. goPage first checks
 * that the group exists locally, and showDismissGroupDialog then asks the user to confirm. On
 * confirmation, dismissGroup shows a non-cancelable progress dialog while the SDK dismiss call
 * runs on an IO thread, and results come back on the main thread. mPendingDlg is shared by
 * dialogPending and clearDialogPending, so the completion or error callback can close the dialog,
 * and failures are shown as a toast built from the exception.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

import nd.sdp.android.im.sdk._IMManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompPage_DismissGroup extends CompPage_Base{

    private static final String PAGE_DISMISS_GROUP = "dismiss_group";
    private static final String GID = "groupId";
    /**
     * Progress dialog shown while a dismissal runs; set to null once it has been closed.
     */
    private MaterialDialog mPendingDlg;

    /**
     * 获得此页面的名字
     * @return 此页面的名字
     */
    @Override
    public String getPageName() {
        return PAGE_DISMISS_GROUP;
    }

    /**
     * Replaces mPendingDlg with an indeterminate, non-cancelable progress dialog titled with
     * strRes, so the user cannot close it while the request runs.
     */
    private void dialogPending(int strRes, Context context) {
        mPendingDlg = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .cancelable(false)
                .title(strRes)
                .show();
    }

    private void clearDialogPending() {
        // Only a dialog that is still showing is dismissed and released; otherwise the reference
        // is left as it is.
        if (null != mPendingDlg && mPendingDlg.isShowing()) {
            mPendingDlg.dismiss();
            mPendingDlg = null;
        }
    }

    /**
     * 解散群
     * @param context
     *              context
     * @param gid
     *           gid
     */
    private void dismissGroup(final Context context, final String gid) {
        dialogPending(R.string.im_chat_dismissing_group,context);

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                runDismiss(subscriber);
            }

            public void runDismiss(Subscriber<? super Boolean> subscriber) {
                try {
                    // Blocking SDK call; gid is parsed with Long.valueOf, so it must be a decimal
                    // long.
                    boolean result = _IMManager.instance.getMyGroups().dismissGroup(Long.valueOf(gid));
                    if(result) {
                        subscriber.onNext(true);
                    } else {
                        // A false result from the SDK is turned into an error, so the subscriber's
                        // failure path runs and shows the failure toast.
                        subscriber.onError(new Throwable());
                    }
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            @Override
            public void onCompleted() {

                clearDialogPending();

            }

            @Override
            public void onError(Throwable e) {

                clearDialogPending();

                // The toast text is derived from the exception, with im_chat_dismiss_group_failed
                // passed alongside it.
                String message = GroupExceptionUtil.getExceptionMessage(e, R.string.im_chat_dismiss_group_failed);
                ToastUtils.display(context, message);

            }

            public void handleResult(Boolean aBoolean) {
            }
        });

    }

    /**
     * 显示确认解散群的对话框
     *
     * @param context          context
     * @param gid gid
     */
    private void showDismissGroupDialog(final Context context, final String gid) {

        // onPositive logs the confirm event and starts the dismissal. onNegative only logs the cancel event.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.im_chat_hint)
                .content(R.string.im_chat_sure_to_dismiss_group)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        EventAspect.triggerEvent("IM_group_set_2", "解散群—确定");
                        dismissGroup(context, gid);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        EventAspect.triggerEvent("IM_group_set_2", "解散群—取消");
                    }
                });

        // The positive button is colored with chat_dialog_positive_color before the dialog is
        // shown.
        builder.positiveColorRes(R.color.chat_dialog_positive_color).show();

    }

    /**
     * 打开此页面
     *
     * @param context
     * @param pageUri
     */
    @Override
    public void goPage(Context context, PageUri pageUri) {

        Map<String, String> params = pageUri.getParam();

        // Missing parameters or a missing "groupId" key end the call after a log entry, with no
        // feedback to the user.
        if (params == null|| !params.containsKey(GID)) {
            Logger.e(CompPage_DismissGroup.class.getSimpleName(), "param is null");
            return;
        }
        String gid = params.get(GID);

        //本地群不存在时提示找不到群
        if(_IMManager.instance.getMyGroups().getLocalGroupByGid(Long.valueOf(gid)) == null) {
            ToastUtils.display(context, R.string.im_chat_not_found_group_detail);
            return;
        }

        // Reached only when the group is present in the local cache.
        showDismissGroupDialog(context,gid);

    }
}
