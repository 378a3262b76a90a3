package com.nd.social.nnv.lib.event;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * An event of a web page for the screen that shows it, posted on the default EventBus (from any
 * thread) and received by {@link com.nd.social.nnv.lib.base.CordovaNewBaseActivity#onEvent(IEvent)}.
 */
public interface IEvent {

    /**
     * @return the pull directions the page's refresh view allows from now on, or null to keep them;
     * the refresh under way ends either way
     */
    PullToRefreshBase.Mode parse();
}
