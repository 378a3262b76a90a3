/*
 * Dialog where the user picks a star rating, writes text and submits them for the target given to
 * newInstance. Submitting checks the rating, disables the button, runs the request on an IO thread
 * and handles the reply on the main thread. On success it posts submit_evaluation_success on the
 * event bus, shows a toast and closes. On failure it enables the button again and shows the
 * server's message or a generic one. onDestroyView cancels a request that is still running.
 */
package com.nd.hy.android.ele.evaluation.view.evaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.ele.evaluation.R;
import com.nd.hy.android.ele.evaluation.model.EvaluationResult;
import com.nd.hy.android.ele.evaluation.model.EvaluationSubmit;
import com.nd.hy.android.ele.evaluation.utils.UCManagerUtil;
import com.nd.hy.android.ele.evaluation.view.base.BaseDialogFragment;
import com.nd.hy.android.ele.evaluation.view.inject.component.AppComponent;

import java.util.Map;

import retrofit.RetrofitError;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 写评价：星级与内容，提交成功后发出 submit_evaluation_success
 */
public class WriteEvaluationDialogFragment extends BaseDialogFragment {

    public static final String TAG = WriteEvaluationDialogFragment.class.getSimpleName();

    /**
     * Read back under the same key that newInstance puts in the arguments.
     */
    @Restore("target_id")
    private String mTargetId;

    private RatingBar mRbStar;
    private EditText mEtContent;
    private View mTvSubmit;
    private Subscription mSubmitSubscription;

    public static WriteEvaluationDialogFragment newInstance(String targetId) {
        WriteEvaluationDialogFragment fragment = new WriteEvaluationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("target_id", targetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the platform dialog frame, leaving the look to the given style and
        // the layout.
        setStyle(STYLE_NO_FRAME, R.style.EleEvaluationCustomDlg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ele_evaluation_dialog_write_evaluation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mRbStar = (RatingBar) getViewWithoutButterKnife(R.id.rb_write_star);
        mEtContent = (EditText) getViewWithoutButterKnife(R.id.et_write_content);
        mTvSubmit = getViewWithoutButterKnife(R.id.tv_submit);
        getViewWithoutButterKnife(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // A rating of 0 means no star was chosen, so nothing is sent.
        if (mRbStar.getRating() <= 0) {
            showMessage(getString(R.string.ele_evaluation_star_please));
            return;
        }
        // Disabling the button first stops a second tap from sending a duplicate while this
        // request runs; only the error path enables it again, because success closes the dialog.
        mTvSubmit.setEnabled(false);
        // The text is trimmed, so text of only spaces is sent as an empty string; the nickname is
        // null when no user is logged in.
        EvaluationSubmit submit = new EvaluationSubmit(mRbStar.getRating(),
                mEtContent.getText().toString().trim(), UCManagerUtil.getNickName());
        mSubmitSubscription = AppComponent.Instance.get().getDataLayer().getEvaluationService().submitEvaluation(mTargetId, submit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EvaluationResult.EvaluationItem>() {
                    @Override
                    public void call(EvaluationResult.EvaluationItem item) {
                        EventBus.postEvent("submit_evaluation_success");
                        showMessage(getString(R.string.ele_evaluation_submit_success));
                        // Allowing state loss lets the dialog close even when the reply arrives
                        // after the activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mTvSubmit.setEnabled(true);
                        showMessage(errorMessage(throwable));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops the callbacks from touching views and resources after the view is
        // gone.
        if (mSubmitSubscription != null) {
            mSubmitSubscription.unsubscribe();
            mSubmitSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Only HTTP errors carry a server body. That body is read as a map and its message entry is
     * used, so {"message":"already evaluated"} shows already evaluated. Network failures, a
     * missing body, a body that is not a JSON object and a body with no message all fall back to
     * the generic failure text.
     */
    private String errorMessage(Throwable throwable) {
        if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getKind() == RetrofitError.Kind.HTTP) {
            try {
                Object message = ((Map<?, ?>) ((RetrofitError) throwable).getBodyAs(Map.class)).get("message");
                if (message != null) {
                    return String.valueOf(message);
                }
            } catch (RuntimeException e) {
                // body is not an error entry
            }
        }
        return getString(R.string.ele_evaluation_operation_fail);
    }
}
