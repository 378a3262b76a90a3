package com.nd.social.component.news.events;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.social.nnv.lib.event.IEvent;

/**
 * The user chose to reply to a comment of the page: replyTitle goes into the comment field.
 */
public class NewsCommentEvent implements IEvent {

    public String replyTitle;

    public NewsCommentEvent(String replyTitle) {
        this.replyTitle = replyTitle;
    }

    @Override
    public PullToRefreshBase.Mode parse() {
        return null;
    }
}
