/*
 * Confirmation dialog whose title resource, message and button listener the caller sets through
 * setters before showing it. onCreateDialog builds an alert from these values. None of them is
 * saved, so an instance rebuilt from saved state closes itself.
 */
package com.nd.hy.android.course.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nd.hy.android.course.R;

/**
 * 通用确认对话框：标题、内容，左侧取消、右侧确定
 */
public class CommonConfirmDlg extends DialogFragment {

    public static final String TAG = "CommonConfirmDlg";

    private int mTitleId;
    private String mContent;
    private OnBtnClickListener mOnBtnClickListener;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public CommonConfirmDlg() {
    }

    public void setTitle(int titleId) {
        mTitleId = titleId;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt from saved state (a rotation), it has lost the caller's title, content and
        // listener, so it closes instead of showing an empty dialog whose buttons do nothing.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Zero is the unset default, so no title shows unless setTitle was called with a resource.
        if (mTitleId != 0) {
            builder.setTitle(mTitleId);
        }
        builder.setMessage(mContent);
        // Cancel maps to the left callback and confirm to the right one. The alert closes itself
        // after either button, so with no listener the buttons only close it.
        builder.setNegativeButton(R.string.course_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.OnLeftClickListener();
                }
            }
        });
        builder.setPositiveButton(R.string.course_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.OnRightClickListener();
                }
            }
        });
        return builder.create();
    }

    public interface OnBtnClickListener {
        void OnSingleClickListener();

        void OnLeftClickListener();

        void OnRightClickListener();
    }
}
