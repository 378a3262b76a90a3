package com.nd.social.component.news.events;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.social.nnv.lib.event.IEvent;

/**
 * The page has loaded more items after a pull up: size is how many came.
 */
public class DonePullUpEvent implements IEvent {

    public int size;

    public DonePullUpEvent(int size) {
        this.size = size;
    }

    @Override
    public PullToRefreshBase.Mode parse() {
        return null;
    }
}
