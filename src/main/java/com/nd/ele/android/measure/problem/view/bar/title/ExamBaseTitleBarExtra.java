/*
 * Base class for a title-bar add-on of the answering screen. The activity calls attach with
 * itself, the container and the config, then calls onCreate. Subclasses build their view with
 * setContentView and read it back with findView. Events go out through the activity's postEvent
 * and come back through a DramaViewer the subclass registers, and BaseTitleBarDramaViewer turns
 * the core error event into a toast. The class also keeps the current loading dialog and answer
 * card, and onDestroy dismisses both.
 */
package com.nd.ele.android.measure.problem.view.bar.title;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.ele.android.measure.problem.R;
import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.ele.android.measure.problem.view.MeasureProblemActivity;
import com.nd.hy.android.problem.core.event.FlowEvent;
import com.nd.hy.android.problem.core.event.IEvent;
import com.nd.hy.android.problem.core.model.ProblemErrorEntry;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.theatre.DramaViewer;
import com.nd.hy.android.problem.core.theatre.NotifyListener;
import com.nd.hy.android.problem.core.theatre.ProblemContext;

/**
 * 作答页标题栏扩展的基类: 挂在作答页上, 收发作答流程事件, 提供答题卡、加载框与提示
 */
public abstract class ExamBaseTitleBarExtra {

    /**
     * Set by attach and protected, so subclasses can read the screen's settings after that call.
     */
    protected MeasureProblemConfig mMeasureProblemConfig;
    private MeasureProblemActivity mActivity;
    private ViewGroup mContainer;
    private View mContentView;
    private ProgressDialog mLoadingDialog;
    private AlertDialog mAnswerCardDialog;

    /**
     * 由作答页调用, 之后调用 onCreate
     */
    public void attach(MeasureProblemActivity activity, ViewGroup container, MeasureProblemConfig config) {
        // Every helper below dereferences mActivity or mContainer, so calling any of them before
        // attach throws NullPointerException.
        mActivity = activity;
        mContainer = container;
        mMeasureProblemConfig = config;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        // Both helpers do nothing when their dialog field is null, so this is safe to call even if
        // no dialog was ever shown.
        dismissLoadingDialog();
        dismissAnswerCard();
    }

    protected void setContentView(int layoutId) {
        // Clearing the container first lets a later setContentView swap the layout instead of
        // stacking a second one beside it.
        mContainer.removeAllViews();
        // Inflating with attachToRoot false still applies the container's layout params; the view
        // is then added explicitly on the next line.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutId, mContainer, false);
        mContainer.addView(mContentView);
    }

    protected View findView(int id) {
        // Only works after setContentView; until then mContentView is null.
        return mContentView.findViewById(id);
    }

    protected void registerDramaViewer(DramaViewer dramaViewer) {
        mActivity.registerDramaViewer(dramaViewer);
    }

    protected void postEvent(String eventName) {
        // Wraps a bare event name in a FlowEvent so subclasses can post simple flow events without
        // building one.
        postEvent(FlowEvent.create(eventName));
    }

    protected void postEvent(IEvent event) {
        mActivity.postEvent(event);
    }

    protected FragmentActivity getActivity() {
        return mActivity;
    }

    protected ProblemContext getProblemContext() {
        return mActivity.getProblemContext();
    }

    protected NotifyListener getNotifyListener() {
        return mActivity;
    }

    protected String getString(int resId) {
        return mActivity.getString(resId);
    }

    protected void showMessage(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(int messageResId, boolean cancelable) {
        // Dismissing the previous dialog first keeps only one reference, so a second call cannot
        // leave a dialog on screen that nothing can dismiss later.
        dismissLoadingDialog();
        mLoadingDialog = new ProgressDialog(mActivity);
        mLoadingDialog.setMessage(mActivity.getString(messageResId));
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes a repeated dismiss a no-op.
            mLoadingDialog = null;
        }
    }

    /**
     * 第 n / 共 m 题
     */
    protected void updateQuizPosition(TextView textView, int quizPosition) {
        // quizPosition is zero-based, so position 0 of 10 quizzes is shown with the values 1 and
        // 10.
        textView.setText(mActivity.getString(R.string.hyee_quiz_position, quizPosition + 1, getProblemContext().getQuizTotalCount()));
    }

    /**
     * 答题卡: 列出每道题及是否已答, 点击跳到该题
     */
    protected void showAnswerCard(TextView anchor) {
        ProblemContext problemContext = getProblemContext();
        String[] items = new String[problemContext.getQuizTotalCount()];
        for (int i = 0; i < items.length; i++) {
            // The null check comes first because isDone dereferences the answer; items are
            // numbered from 1, so index 2 becomes item 3.
            boolean done = problemContext.getUserAnswer(i) != null && isDone(problemContext, i);
            items[i] = mActivity.getString(done ? R.string.hyee_card_item_done : R.string.hyee_card_item_undo, i + 1);
        }
        mAnswerCardDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.hyee_answer_card)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items were built in quiz order, so the clicked index is the quiz index
                        // to jump to.
                        mActivity.showQuiz(which);
                    }
                })
                .create();
        mAnswerCardDialog.show();
    }

    /**
     * Requires a non-null answer. It returns true if the trimmed main content is non-empty,
     * otherwise if any sub-answer's trimmed content is non-empty. For example, a fill-in answer
     * with an empty main text but one filled blank counts as done.
     */
    private static boolean isDone(ProblemContext problemContext, int position) {
        Answer answer = problemContext.getUserAnswer(position);
        if (!TextUtils.isEmpty(answer.getContentTrimStr())) {
            return true;
        }
        for (int i = 0; i < answer.getSubAnswerCount(); i++) {
            if (!TextUtils.isEmpty(answer.getSubAnswer(i).getContentTrimStr())) {
                return true;
            }
        }
        return false;
    }

    protected boolean isAnswerCardShowing() {
        return mAnswerCardDialog != null && mAnswerCardDialog.isShowing();
    }

    protected void dismissAnswerCard() {
        if (mAnswerCardDialog != null) {
            mAnswerCardDialog.dismiss();
            mAnswerCardDialog = null;
        }
    }

    /**
     * 作答流程出错时调用
     */
    protected void handleCommonError(ProblemErrorEntry errorEntry) {
        // An error entry without a throwable shows nothing.
        if (errorEntry.getThrowable() != null) {
            showMessage(errorEntry.getThrowable().getMessage());
        }
    }

    /**
     * 标题栏的事件接收: 处理流程错误, 子类处理其他事件
     */
    protected class BaseTitleBarDramaViewer extends DramaViewer {
        @Override
        protected void onReceiveEvent(ProblemContext pc, IEvent event) {
            // Events are matched by name string; any other event is ignored here and left to a
            // subclass overriding onReceiveEvent.
            if ("problem.core.ON_ERROR".equals(event.getName())) {
                // The event's bundle is expected to carry the error entry under this key as a
                // ProblemErrorEntry.
                handleCommonError((ProblemErrorEntry) event.getData().getSerializable("problem.core.PROBLEM_ERROR_ENTRY"));
            }
        }
    }
}
