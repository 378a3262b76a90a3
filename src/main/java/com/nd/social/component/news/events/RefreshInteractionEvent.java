package com.nd.social.component.news.events;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.social.nnv.lib.event.IEvent;

/**
 * The page has refreshed its data and says which pulls it allows now (e.g. no pull up once all items
 * are shown).
 */
public class RefreshInteractionEvent implements IEvent {

    public boolean canPullDown;
    public boolean canPullUp;

    public RefreshInteractionEvent(boolean canPullDown, boolean canPullUp) {
        this.canPullDown = canPullDown;
        this.canPullUp = canPullUp;
    }

    @Override
    public PullToRefreshBase.Mode parse() {
        if (canPullDown) {
            return canPullUp ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START;
        }
        return canPullUp ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED;
    }
}
