/*
 * Shows every user from UCManager as a multiple-choice list and hands the uids the user newly
 * checks to a caller-supplied Action. startForResult packs the already-chosen uids, the Action and
 * the request code into the Intent, and onCreate reads them back. onCreate builds one row per
 * user, then checks and locks each row whose uid is in the preselected list. On confirm, the
 * checked rows that were not preselected become the uid list passed to Action.select, which
 * decides whether the page stays or closes.
 */
package com.nd.module_im.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择多个用户（组织里的用户）：已选的用户打勾且不能取消，确定时把新选的用户交给 Action
 */
public class SelectMemberActivity extends AppCompatActivity {

    /**
     * Intent extra keys shared by startForResult and the reads in onCreate and confirm; change
     * them together.
     */
    private static final String KEY_SELECTED = "selected";
    private static final String KEY_ACTION = "action";
    private static final String KEY_REQUEST_CODE = "requestCode";

    /**
     * 确定选择时调用：可以拒绝（页面留着），或设置结果并关闭页面
     */
    public interface Action extends Serializable {
        void select(Activity activity, ArrayList<String> selectedUids, int requestCode);
    }

    /**
     * The Action travels inside the Intent as a Serializable extra, so it and all its fields must
     * be serializable; requestCode is stored too so confirm can hand it back to the Action.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<String> selected, Action action) {
        Intent intent = new Intent(activity, SelectMemberActivity.class);
        intent.putStringArrayListExtra(KEY_SELECTED, selected);
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    private ListView mList;
    /**
     * Users in list order: position i here, in the names list and in the ListView all refer to the
     * same user, because both lists are filled in one loop.
     */
    private final List<User> mUsers = new ArrayList<>();
    private ArrayList<String> mPreselected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so isPreselected never meets null and every row
        // starts enabled.
        mPreselected = getIntent().getStringArrayListExtra(KEY_SELECTED);
        if (mPreselected == null) {
            mPreselected = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (User user : UCManager.getInstance().getUsers()) {
            mUsers.add(user);
            names.add(user.getNickName() + " (" + user.getUid() + ")");
        }
        mList = new ListView(this);
        mList.setId(R.id.im_select_member_list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Preselected rows report themselves disabled, so tapping them cannot uncheck them.
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names) {
            @Override
            public boolean isEnabled(int position) {
                return !isPreselected(position);
            }
        });
        // Runs after the adapter is set; e.g. a preselected list ["7"] checks and locks the row of
        // the user whose uid is 7.
        for (int i = 0; i < mUsers.size(); i++) {
            mList.setItemChecked(i, isPreselected(i));
        }
        Button confirm = new Button(this);
        confirm.setId(R.id.im_select_member_confirm);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(confirm);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Compares the uid as a string, because the preselected extra is a list of strings.
     */
    private boolean isPreselected(int position) {
        return mPreselected.contains(String.valueOf(mUsers.get(position).getUid()));
    }

    /** 新选的用户（不含进来时已选的）交给 Action */
    private void confirm() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < mUsers.size(); i++) {
            if (mList.isItemChecked(i) && !isPreselected(i)) {
                selected.add(String.valueOf(mUsers.get(i).getUid()));
            }
        }
        Action action = (Action) getIntent().getSerializableExtra(KEY_ACTION);
        action.select(this, selected, getIntent().getIntExtra(KEY_REQUEST_CODE, 0));
    }
}
