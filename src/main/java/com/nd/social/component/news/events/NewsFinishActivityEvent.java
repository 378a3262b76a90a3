package com.nd.social.component.news.events;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.social.nnv.lib.event.IEvent;

/**
 * A page opened from this one has closed; its parameters (JSON) go to this page's window.onPageBack.
 */
public class NewsFinishActivityEvent implements IEvent {

    public String finishActivityParmsJson;

    public NewsFinishActivityEvent(String finishActivityParmsJson) {
        this.finishActivityParmsJson = finishActivityParmsJson;
    }

    @Override
    public PullToRefreshBase.Mode parse() {
        return null;
    }
}
