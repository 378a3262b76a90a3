// Stand-in for the sign-in page of the UC component: account and password of a config user, then the main page.
package com.nd.smartcan.appfactory.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

public class LoginActivity extends Activity {

    private EditText mAccount;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int padding = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText("Sign in");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setPadding(0, 0, 0, padding);
        root.addView(title, matchWidth());

        mAccount = new EditText(this);
        mAccount.setTag("account");
        mAccount.setHint("Account");
        mAccount.setSingleLine(true);
        mAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        root.addView(mAccount, matchWidth());

        mPassword = new EditText(this);
        mPassword.setTag("password");
        mPassword.setHint("Password");
        mPassword.setSingleLine(true);
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(mPassword, matchWidth());

        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("Log in");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(login, matchWidth());

        setContentView(root);
    }

    private void login() {
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter account and password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UCManager.getInstance().login(account, password)) {
            Toast.makeText(this, "Wrong account or password", Toast.LENGTH_SHORT).show();
            return;
        }

        MapScriptable<String, Object> param = new MapScriptable<>();
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user != null) {
            param.put("uid", user.getUser().getUid());
            param.put("nickname", user.getUser().getNickName());
        }
        AppFactory.instance().notifyLogin(param);

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
