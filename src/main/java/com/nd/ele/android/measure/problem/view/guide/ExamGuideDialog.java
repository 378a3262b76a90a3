/*
 * Shows the first-exam guide and records in private shared preferences that it has been shown;
 * callers check isFirstExam before showing it.
 */
package com.nd.ele.android.measure.problem.view.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nd.ele.android.measure.problem.R;

/**
 * 首次考试的作答引导: 只显示一次
 */
public class ExamGuideDialog extends DialogFragment {

    public static final String TAG = "ExamGuideDialog";

    private static final String PREFS = "hyee_exam_guide";
    private static final String KEY_SHOWN = "shown";

    /**
     * @return 是否从未显示过引导
     */
    public static boolean isFirstExam(Activity activity) {
        // A missing key reads as false, so a fresh install counts as a first exam.
        return !activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The flag is written when the dialog is built, not when it is closed, so the guide does
        // not come back even if the user leaves without tapping OK; apply writes asynchronously.
        getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hyee_guide_title)
                .setMessage(R.string.hyee_guide_content)
                .setPositiveButton(R.string.hyee_guide_ok, null)
                .create();
    }
}
