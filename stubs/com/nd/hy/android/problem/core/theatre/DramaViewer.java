// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): a part of the answering screen that receives the flow's events.
package com.nd.hy.android.problem.core.theatre;

import com.nd.hy.android.problem.core.event.IEvent;

public abstract class DramaViewer {

    /**
     * Hands an event to this viewer.
     */
    public final void receiveEvent(ProblemContext problemContext, IEvent event) {
        onReceiveEvent(problemContext, event);
    }

    protected abstract void onReceiveEvent(ProblemContext problemContext, IEvent event);
}
