// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): an event of the answering flow: a name and its data.
package com.nd.hy.android.problem.core.event;

import android.os.Bundle;

public interface IEvent {

    String getName();

    /**
     * @return the event's data, never null
     */
    Bundle getData();
}
