/*
 * Group search screen. With no keyword it lists recommended groups; otherwise it lists groups
 * matching the typed name or id. Every edit sends a new page-0 request with append false, so each
 * result replaces the list, and the title follows whichever kind of result arrived last.
 */
package com.nd.module_im.group.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.presenter.ISearchGroupPresenter;
import com.nd.module_im.group.presenter.impl.SearchGroupPresenterImpl;

import java.util.List;

import nd.sdp.android.im.sdk.group.Group;

/**
 * 搜索群：没有关键字时列出推荐的群，输入群名或群号后列出搜到的群
 */
public class SearchGroupActivity extends GroupListActivityBase implements ISearchGroupPresenter.ISearchGroupView {

    private static final int PAGE_SIZE = 20;
    private ISearchGroupPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter exists before super.onCreate builds the header, whose watcher calls it.
        mPresenter = new SearchGroupPresenterImpl(this);
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate, because results land in showGroups, which needs the
        // title and adapter built there.
        mPresenter.getRecommendGroups(0, PAGE_SIZE, false);
    }

    @Override
    protected void addHeader(LinearLayout root) {
        EditText key = new EditText(this);
        key.setId(R.id.im_group_search_key);
        key.setHint(R.string.im_chat_search_group_hint);
        key.setSingleLine();
        key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and brings back the recommendations.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    mPresenter.getRecommendGroups(0, PAGE_SIZE, false);
                } else {
                    mPresenter.searchGroupByKey(keyword, 0, PAGE_SIZE, false);
                }
            }
        });
        root.addView(key);
    }

    @Override
    protected void onDestroy() {
        mPresenter.release();
        super.onDestroy();
    }

    @Override
    public void onSearchResult(List<Group> groups, boolean append) {
        // The title switches to search even if recommendations were shown before.
        showGroups(R.string.im_chat_search_group, groups, append);
        // Only a fresh search with no hits shows the toast; an empty appended page stays silent.
        if (groups.isEmpty() && !append) {
            ToastUtils.display(this, R.string.im_chat_group_not_found_by_keyword);
        }
    }

    @Override
    public void onSearchError(Throwable e) {
        ToastUtils.display(this, GroupExceptionUtil.getExceptionMessage(e, R.string.im_chat_group_not_found_by_keyword));
    }

    @Override
    public void onSearchComplete() {
    }

    @Override
    public void onGetRecommendResult(List<Group> groups, boolean append) {
        showGroups(R.string.im_chat_recommend_groups, groups, append);
    }

    @Override
    public void onGetRecommendError(Throwable e) {
        // Recommendation errors use the same not-found resource as searches.
        ToastUtils.display(this, GroupExceptionUtil.getExceptionMessage(e, R.string.im_chat_group_not_found_by_keyword));
    }

    @Override
    public void onGetRecommendComplete() {
    }
}
