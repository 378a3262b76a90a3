package com.nd.android.weiboui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weibo.bean.hot.HotWbTopInfo;
import com.nd.android.weibo.bean.user.MicroblogScope;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.adapter.MicroblogListAdapter;
import com.nd.android.weiboui.business.SquareMenuManager;
import com.nd.android.weiboui.fragment.microblogList.MicroblogScopeHelper;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博广场：下拉菜单选择范围（广场、关注、热门、精选、虚拟组织、圈子），列出该范围的微博
 */
public class MicroblogSquareActivity extends WeiboBaseActivity implements SquareMenuManager.SquareMenuCallback {

    public static final String EXTRA_PAGE = "page";

    private final SquareMenuManager mMenuManager = new SquareMenuManager();
    private final List<MicroblogScope> mScopes = new ArrayList<>();
    private ArrayAdapter<String> mScopeAdapter;
    private Spinner mSpinner;
    private MicroblogScope mCurrentScope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_activity_square);
        setToolbar(R.string.weibo_square);
        mMenuManager.init(this, this);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        if ("weiboMyFollow".equals(page)) {
            mCurrentScope = MicroblogScopeHelper.getFollowItem(this);
        } else if ("weiboHandpick".equals(page)) {
            mCurrentScope = MicroblogScopeHelper.getHandPickItem(this);
        } else {
            mCurrentScope = mMenuManager.getLastScope();
            if (mCurrentScope == null) {
                mCurrentScope = MicroblogScopeHelper.getSquareItem(this);
            }
        }
        mSpinner = (Spinner) findViewById(R.id.spScope);
        mScopeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        mSpinner.setAdapter(mScopeAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectScope(mScopes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        loadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMenuManager.refreshMenuList(true);
    }

    private void selectScope(MicroblogScope scope) {
        if (scope.isSameBranch(mCurrentScope)) {
            return;
        }
        if ("hot".equals(scope.scopeId)) {
            openHot();
        } else if ("vorg".equals(scope.scopeId)) {
            AppFactory.instance().goPage(this, SquareMenuManager.VIRTUAL_ORG);
        } else {
            mCurrentScope = scope;
            mMenuManager.saveLastScope(scope);
            loadList();
            return;
        }
        showSelection();
    }

    private void loadList() {
        new MicroblogListAdapter(this, false).load((ListView) findViewById(R.id.lvMicroblog),
                (TextView) findViewById(R.id.tvEmpty), mCurrentScope.scopeId, -1, 0, 0);
    }

    /** 热门：带上服务端的热门榜打开热门页 */
    private void openHot() {
        WbAsyncTask.executeOnExecutor(new WbAsyncTask<Void, Void, ArrayList<HotWbTopInfo>>(this) {
            @Override
            protected ArrayList<HotWbTopInfo> doInBackground(Void... params) {
                try {
                    return MicroblogManager.INSTANCE.getMicroBlogService().getHotTopList();
                } catch (DaoException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<HotWbTopInfo> infos) {
                super.onPostExecute(infos);
                startActivity(new Intent(MicroblogSquareActivity.this, HotWeiboActivity.class).putExtra("hot_weibo_infos", infos));
            }
        });
    }

    private void showSelection() {
        for (int i = 0; i < mScopes.size(); i++) {
            if (mScopes.get(i).isSameBranch(mCurrentScope)) {
                mSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void onGetMenuList(List<MicroblogScope> scopeList, MicroblogScope selectedScope) {
        mScopes.clear();
        mScopes.addAll(scopeList);
        mScopeAdapter.clear();
        for (MicroblogScope scope : scopeList) {
            mScopeAdapter.add(scope.scopeName);
        }
        if (selectedScope == null && !scopeList.isEmpty()) {
            // 当前范围已不在菜单中：回到第一项
            mCurrentScope = null;
            selectScope(scopeList.get(0));
        }
        showSelection();
    }

    @Override
    public MicroblogScope getCurrentScope() {
        return mCurrentScope;
    }
}
