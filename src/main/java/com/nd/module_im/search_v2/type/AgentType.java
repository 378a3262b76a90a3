/*
 * Supplies the agent search category: its section label, a provider list that searches recent
 * agent conversations, and a click handler that creates the class given to the constructor through
 * reflection for each chosen result. The provider list is built on the first call and then reused,
 * so it keeps the conversations fetched at that moment. searchRecentList fetches the agent
 * conversations again on every call.
 */
package com.nd.module_im.search_v2.type;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nd.module_im.R;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.module_im.search_v2.action.OnSearchResultClick;
import com.nd.module_im.search_v2.pojo.AgentResult;
import com.nd.module_im.search_v2.provider.RecentSearchProvider;
import com.nd.module_im.search_v2.provider.SearchProvider;
import com.nd.module_im.search_v2.recent.AgentRecentTypeSearcher;
import com.nd.module_im.search_v2.recent.RecentSearcher;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

public class AgentType implements ISearchType<AgentResult> {
    /**
     * A new instance is made on every click through its no-argument constructor, so the class
     * needs one that can be reached; otherwise onClick prints the stack trace and returns false.
     */
    private final Class<SearchTypeGenerator.OnSendMsgAgentClick> mOnSendMsgAgentClickClass;
    private ArrayList<SearchProvider<AgentResult>> mSearchProvider;

    public AgentType(Class<SearchTypeGenerator.OnSendMsgAgentClick> OnSendMsgAgentClickClass){
        mOnSendMsgAgentClickClass = OnSendMsgAgentClickClass;
    }

    @Override
    public int getSubtypeResID() {
        return R.string.im_chat_search_agent;
    }

    @Override
    public ArrayList<SearchProvider<AgentResult>> getSearchProvider() {
        // Built only on the first call; later calls return the same list, so agent conversations
        // added afterwards are not seen by this provider, unlike searchRecentList.
        if(mSearchProvider == null){
            mSearchProvider = new ArrayList<>();

            List<Conversation> conversations = ConversationUtils.getAllAgentConversations();

            // 最近使用
            mSearchProvider.add(new RecentSearchProvider<>(new AgentRecentTypeSearcher(), conversations));
        }

        return mSearchProvider;
    }

    @Override
    public boolean onClick(View thisView, AgentResult result, Bundle extras) {
        try {
            // Each click gets a fresh handler instance, so no handler state is carried from one
            // click to the next.
            OnSearchResultClick<AgentResult> click = mOnSendMsgAgentClickClass.newInstance();
            click.onClick(thisView, result, extras);
            return true;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public List<AgentResult> searchRecentList(Context context, String keyword, boolean isInnerSearch) {
        List<Conversation> conversations = ConversationUtils.getAllAgentConversations();
        return new RecentSearcher<>(new AgentRecentTypeSearcher(), conversations)
                .search(keyword, isInnerSearch);
    }

    @Override
    public int getRecentSectionName() {
        // Returns 0, which is not a valid Android resource id, so no string resource is supplied
        // for the recent section.
        return 0;
    }

    @Override
    public int getSectionName() {
        return R.string.im_chat_search_agent;
    }

    @Override
    public boolean canSearchMoreInSectionSearch() {
        return false;
    }

    @Override
    public int getSectionCount() {
        return 3;
    }
}
