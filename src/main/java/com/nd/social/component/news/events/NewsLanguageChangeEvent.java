package com.nd.social.component.news.events;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.social.nnv.lib.event.IEvent;

/**
 * The app's language has changed: pages reload in it.
 */
public class NewsLanguageChangeEvent implements IEvent {

    @Override
    public PullToRefreshBase.Mode parse() {
        return null;
    }
}
