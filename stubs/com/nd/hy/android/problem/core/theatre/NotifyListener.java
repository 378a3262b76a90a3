// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): the receiver of the flow's events (the answering screen).
package com.nd.hy.android.problem.core.theatre;

import com.nd.hy.android.problem.core.event.IEvent;

public interface NotifyListener {

    void postEvent(IEvent event);

    int getCurrentQuizPosition();

    /**
     * Drops every event.
     */
    class NoneNotifyListener implements NotifyListener {
        @Override
        public void postEvent(IEvent event) {
        }

        @Override
        public int getCurrentQuizPosition() {
            return 0;
        }
    }
}
