/*
 * A switch that shows and changes the no-disturb setting of one conversation. setConversation must
 * be called first: it stores the id, sets the starting state from NoDisturbManager, and only then
 * attaches the listener and observer, so that first setChecked sends no request. A user toggle
 * calls setNoDisturb on an io thread while a progress dialog shows and the switch is disabled. On
 * the main thread, the handler then keeps or reverts the state. The observer follows changes for
 * the same id until removeObserver detaches both.
 */
package com.nd.module_im.im.widget.friendDetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.smartcan.commons.util.helper.Tools;

import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbObserver;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 消息免打扰开关
 */

public class SwitchCompatNoDisturb extends SwitchCompat {

    /**
     * Null until setConversation runs; used both for the request and for filtering observer
     * callbacks.
     */
    private String mConversationId;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // With no network, the toggle is undone at once and no request is made.
            if (!Tools.isNetworkAvailable(getContext())){
                CommonUtils.displayToast(getContext(), R.string.im_chat_network_unavailable);
                buttonView.setChecked(!isChecked);
                return;
            }
            // A change made while an earlier request's dialog is still showing, such as a revert
            // from the result handlers, stops here without a new request.
            if (mProgressDialog != null && mProgressDialog.isShowing()){
                return;
            }
            String title = getContext().getString(R.string.im_chat_friend_detail_set_no_disturb);
            String message = getContext().getString(R.string.im_chat_friend_detail_setting_no_disturb);
            // getContext must be an Activity, or this cast throws; the returned dialog is stored
            // for the check above and the later dismiss.
            mProgressDialog = ActivityUtil.showProgressDialog((Activity)getContext(), mProgressDialog, title, message);

            // Disabled so no further taps arrive until a result or error re-enables it.
            buttonView.setEnabled(false);

            // The state before the tap; for example, switching off to on gives isChecked true,
            // beforeSetting false, and a request for true.
            final boolean beforeSetting = !isChecked;

            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // Runs on an io thread; true is treated below as success.
                    boolean result = NoDisturbManager.INSTANCE.setNoDisturb(mConversationId, !beforeSetting);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            // On success the requested state is kept and an event records its
                            // direction; on false a toast is shown and the earlier state restored.
                            if (result) {
                                setChecked(!beforeSetting);
                                if(isChecked()){
                                    EventAspect.triggerEvent("IM_talk_set_home", "消息免打扰—关到开");
                                }
                                else{
                                    EventAspect.triggerEvent("IM_talk_set_home", "消息免打扰—开到关");
                                }
                            }
                            else{
                                ToastUtils.display(getContext(), R.string.im_chat_friend_detail_setting_no_disturb_fail);
                                // The revert comes before the dismiss for the same reason given in
                                // the error handler.
                                setChecked(beforeSetting);
                            }

                            // Both outcomes dismiss the dialog and re-enable the switch, ending
                            // the request.
                            ActivityUtil.DismissDialog(mProgressDialog, (Activity) getContext());
                            setEnabled(true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable != null){
                                throwable.printStackTrace();
                            }
                            ToastUtils.display(getContext(), R.string.im_chat_friend_detail_setting_no_disturb_fail);
                            // Revert while the dialog is still showing, so the listener returns early.
                            setChecked(beforeSetting);
                            ActivityUtil.DismissDialog(mProgressDialog, (Activity) getContext());
                            setEnabled(true);
                        }
                    });
        }
    };

    /**
     * Updates the switch for changes the manager reports for this conversation only; a null or
     * different id is ignored.
     */
    private NoDisturbObserver noDisturbObserver = new NoDisturbObserver() {
        @Override
        public void onNoDisturbStatusChanged(String conversationId, boolean isNoDisturb) {
            if (conversationId != null && conversationId.equals(mConversationId)){
                setChecked(isNoDisturb);
            }
        }
    };

    /**
     * Checked by the listener to spot a running request and passed back into showProgressDialog on
     * each toggle.
     */
    private ProgressDialog mProgressDialog;

    public SwitchCompatNoDisturb(Context context) {
        super(context);
    }

    public SwitchCompatNoDisturb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompatNoDisturb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only from setConversation, after the starting state is set.
     */
    private void initEvent(){
        setOnCheckedChangeListener(checkedChangeListener);
        NoDisturbManager.INSTANCE.addNoDisturbObserver(noDisturbObserver);
    }

    public void setConversation(String conversationId){
        mConversationId = conversationId;
        setChecked(NoDisturbManager.INSTANCE.isNoDisturb(conversationId));
        initEvent();
    }

    /**
     * Undoes initEvent; with the listener removed, later setChecked calls no longer start
     * requests.
     */
    public void removeObserver(){
        setOnCheckedChangeListener(null);
        NoDisturbManager.INSTANCE.removeNoDisturbObserver(noDisturbObserver);
    }
}
