/*
 * Asks the user to confirm going to the login page. This frameless dialog has two buttons: the
 * left one only dismisses it, and the right one dismisses it and then opens the login page through
 * AppFactory's page routing with guest mode turned off.
 */
package com.nd.hy.android.ele.evaluation.view.evaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.ele.evaluation.R;
import com.nd.hy.android.ele.evaluation.view.base.BaseDialogFragment;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.util.AppContextUtils;

public class LoginConfirmDialog extends BaseDialogFragment
{

    public static final String TAG = LoginConfirmDialog.class.getSimpleName();

    private TextView tvLeft;
    private TextView tvRight;

    public static LoginConfirmDialog newInstance()
    {
        return new LoginConfirmDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the frameless style and the
        // EleEvaluationCustomDlg theme both apply to it.
        setStyle(STYLE_NO_FRAME, R.style.EleEvaluationCustomDlg);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ele_evaluation_dialog_login_confirm;
    }



    @Override
    protected void afterCreate(Bundle savedInstanceState)
    {
        findViews();
        bindListener();
    }

    private void findViews()
    {
        tvLeft = (TextView) getViewWithoutButterKnife(R.id.tv_left_button);
        tvRight = (TextView) getViewWithoutButterKnife(R.id.tv_right_button);
    }

    private void bindListener()
    {
        tvLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LoginConfirmDialog.this.dismiss();

            }
        });

        tvRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LoginConfirmDialog.this.dismiss();

                // Navigation uses the application context from AppContextUtils rather than the
                // dialog's activity, and the URI query passes open_guest_mode=false to the login
                // page.
                AppFactory.instance().goPage(AppContextUtils.getContext(), "cmp://com.nd.sdp.uc_component/login?open_guest_mode=false");
            }
        });
    }
}
