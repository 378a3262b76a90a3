/*
 * Lists the microblogs of one selected scope, and lets the user switch scope through a dialog
 * built from the menu manager's list. The starting scope comes from the page extra: follow or
 * handpick, otherwise the scope last saved by the menu manager, otherwise the square. The manager
 * fills mScopes through the onGetMenuList callback after refreshMenuList, which runs on every
 * onResume. Choosing "hot" or "vorg" opens another page and leaves the list as it is. Choosing any
 * other scope on a different branch makes it current, saves it and reloads the list.
 */
package com.nd.android.weiboui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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

    /**
     * Serves as both the source of the menu and the store of the last chosen scope.
     */
    private final SquareMenuManager mMenuManager = new SquareMenuManager();
    /**
     * Empty until the first onGetMenuList call, so a dialog opened before then has no items.
     */
    private final List<MicroblogScope> mScopes = new ArrayList<>();
    private TextView mScopeView;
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
            // With no page extra, the scope saved by saveLastScope is restored, and if none was
            // saved the square is used.
            mCurrentScope = mMenuManager.getLastScope();
            if (mCurrentScope == null) {
                mCurrentScope = MicroblogScopeHelper.getSquareItem(this);
            }
        }
        mScopeView = (TextView) findViewById(R.id.spScope);
        mScopeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are copied when the label is clicked, so the dialog shows the latest menu
                // list.
                String[] names = new String[mScopes.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = mScopes.get(i).scopeName;
                }
                new AlertDialog.Builder(MicroblogSquareActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectScope(mScopes.get(which));
                    }
                }).show();
            }
        });
        loadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this page, not only on the first start.
        mMenuManager.refreshMenuList(true);
    }

    private void selectScope(MicroblogScope scope) {
        // Picking a scope on the current branch does nothing, so the list is not reloaded.
        if (scope.isSameBranch(mCurrentScope)) {
            return;
        }
        // Hot and virtual organization only navigate, and they leave both the current scope and
        // the saved scope unchanged.
        if ("hot".equals(scope.scopeId)) {
            openHot();
        } else if ("vorg".equals(scope.scopeId)) {
            AppFactory.instance().goPage(this, SquareMenuManager.VIRTUAL_ORG);
        } else {
            mCurrentScope = scope;
            // Saved before loading so the next start without a page extra comes back to this
            // scope.
            mMenuManager.saveLastScope(scope);
            loadList();
        }
    }

    private void loadList() {
        mScopeView.setText(mCurrentScope.scopeName + " ▾");
        // A new adapter is made for each load, with hotType -1 and zero start and end times for a
        // plain scope list.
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
                    // A failed fetch returns null, and onPostExecute still opens the hot page,
                    // with a null extra.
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

    @Override
    public void onGetMenuList(List<MicroblogScope> scopeList, MicroblogScope selectedScope) {
        mScopes.clear();
        mScopes.addAll(scopeList);
        // When selectedScope is null, the label keeps the text loadList wrote.
        if (selectedScope != null) {
            // 菜单里的名称
            mScopeView.setText(selectedScope.scopeName + " ▾");
        }
    }

    @Override
    public MicroblogScope getCurrentScope() {
        return mCurrentScope;
    }
}
