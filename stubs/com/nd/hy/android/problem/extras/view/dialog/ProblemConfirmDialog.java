// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): a confirm dialog with a title, a content and sure / cancel buttons.
package com.nd.hy.android.problem.extras.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

public class ProblemConfirmDialog extends DialogFragment {

    private boolean mShowSure;
    private boolean mShowCancel;
    private CharSequence mTitle;
    private CharSequence mContent;
    private CharSequence mSureStr = "OK";
    private CharSequence mCancelStr = "Cancel";
    private OnConfirmClickListener mListener;

    public static ProblemConfirmDialog newInstance(boolean showSure, boolean showCancel) {
        ProblemConfirmDialog dialog = new ProblemConfirmDialog();
        dialog.mShowSure = showSure;
        dialog.mShowCancel = showCancel;
        return dialog;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public void setSureStr(CharSequence sureStr) {
        mSureStr = sureStr;
    }

    public void setCancelStr(CharSequence cancelStr) {
        mCancelStr = cancelStr;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        builder.setMessage(mContent);
        if (mShowSure) {
            builder.setPositiveButton(mSureStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onClick(true);
                    }
                }
            });
        }
        if (mShowCancel) {
            builder.setNegativeButton(mCancelStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onClick(false);
                    }
                }
            });
        }
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mListener != null && mListener.onBack();
            }
        });
        return builder.create();
    }
}
