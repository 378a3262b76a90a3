/*
 * Matches an agent conversation when the agent's cached name, or the contact id if no name is
 * cached, contains the keyword, and returns the conversation with that name.
 */
package com.nd.module_im.search_v2.recent;

import com.nd.module_im.search_v2.pojo.AgentResult;

import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.core.agent.AgentUserLoader;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 智能助手会话：助手的名字含有关键字时相符
 */
public class AgentRecentTypeSearcher implements RecentTypeSearcher<AgentResult> {

    @Override
    public AgentResult match(Conversation conversation, String keyword) {
        AgentUser agent = AgentUserLoader.getAgentUser(conversation.getContactId());
        String name = agent == null || agent.getCachename() == null ? conversation.getContactId() : agent.getCachename();
        // Only the name is lower-cased here, so the keyword must already be lower case, as
        // RecentSearcher passes it.
        return name.toLowerCase().contains(keyword) ? new AgentResult(conversation, name) : null;
    }
}
