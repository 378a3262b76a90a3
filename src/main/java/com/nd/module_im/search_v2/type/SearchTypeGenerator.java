/*
 * Lists the result types that global search queries, a single agent-conversation type, and
 * supplies the click action that opens a chat with a found agent.
 */
package com.nd.module_im.search_v2.type;

import android.os.Bundle;
import android.view.View;

import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.search_v2.action.OnSearchResultClick;
import com.nd.module_im.search_v2.pojo.AgentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索的各类结果
 */
public final class SearchTypeGenerator {

    private SearchTypeGenerator() {
    }

    public static List<ISearchType<?>> getSearchTypes() {
        // Creates a new list and new type objects on every call, so each search works with fresh
        // types.
        List<ISearchType<?>> types = new ArrayList<>();
        types.add(new AgentType(OnSendMsgAgentClick.class));
        return types;
    }

    /**
     * 点击搜到的智能助手：打开与它的聊天
     */
    public static class OnSendMsgAgentClick implements OnSearchResultClick<AgentResult> {
        @Override
        public boolean onClick(View view, AgentResult result, Bundle extras) {
            // Opens the chat by the conversation's contact id and conversation id, forwarding the
            // caller's extras.
            view.getContext().startActivity(ActivityUtil.getChatIntent(view.getContext(),
                    result.getConversation().getContactId(), result.getConversation().getConversationId(), extras, null));
            return true;
        }
    }
}
