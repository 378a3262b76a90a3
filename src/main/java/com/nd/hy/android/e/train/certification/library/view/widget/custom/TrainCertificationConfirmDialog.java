/*
 * Confirmation dialog for training prompts, with a message, a confirm button and an optional
 * cancel button. Callers create it through newInstance, which packs the three flags into the
 * arguments, then set the texts and the listener through the setters before showing it.
 * afterCreate applies all of these to the layout's three text views. Each button closes the dialog
 * first and then notifies the listener, if one is set.
 */
package com.nd.hy.android.e.train.certification.library.view.widget.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.view.base.BaseDialogFragment;

/**
 * 培训提示 / 确认弹窗：内容、确认按钮、可选的取消按钮
 */
public class TrainCertificationConfirmDialog extends BaseDialogFragment {

    /**
     * These keys match the ones newInstance puts in the arguments bundle.
     */
    @Restore("CANCELABLE")
    private boolean mCancelable;
    @Restore("SHOW_SURE")
    private boolean mShowSure;
    @Restore("SHOW_CANCEL")
    private boolean mShowCancel;

    /**
     * Unlike the flags, these four fields are set only through the setters and are never put in a
     * bundle, so they must be set before the dialog is shown.
     */
    private String mContent;
    private String mSureStr;
    private String mCancelStr;
    private OnConfirmListener mOnConfirmListener;

    public interface OnConfirmListener {
        void onConfirm();

        void onCancle();
    }

    /**
     * @param cancelable 点击外部或返回键能否关闭
     * @param showSure   是否显示确认按钮
     * @param showCancel 是否显示取消按钮
     */
    public static TrainCertificationConfirmDialog newInstance(boolean cancelable, boolean showSure, boolean showCancel) {
        TrainCertificationConfirmDialog dialog = new TrainCertificationConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CANCELABLE", cancelable);
        bundle.putBoolean("SHOW_SURE", showSure);
        bundle.putBoolean("SHOW_CANCEL", showCancel);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setSureStr(String sureStr) {
        mSureStr = sureStr;
    }

    public void setCancelStr(String cancelStr) {
        mCancelStr = cancelStr;
    }

    public void setOnConfirmClickListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt from saved state (a rotation), it has lost the caller's texts and listener, so
        // it closes instead of showing an empty dialog whose buttons do nothing.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ele_etc_dialog_train_confirm;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Closing by the back key or by an outside touch follows the cancelable flag passed to
        // newInstance.
        setCancelable(mCancelable);
        TextView tvContent = findView(R.id.tv_ele_etc_dialog_content);
        TextView tvSure = findView(R.id.tv_ele_etc_dialog_sure);
        TextView tvCancel = findView(R.id.tv_ele_etc_dialog_cancel);
        tvContent.setText(mContent);
        tvSure.setVisibility(mShowSure ? View.VISIBLE : View.GONE);
        tvCancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        // A null text leaves the button label that the layout defines.
        if (mSureStr != null) {
            tvSure.setText(mSureStr);
        }
        if (mCancelStr != null) {
            tvCancel.setText(mCancelStr);
        }
        // dismiss runs before the callback, so a listener that opens another dialog or leaves the
        // screen does so after this dialog has started closing.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onCancle();
                }
            }
        });
    }
}
