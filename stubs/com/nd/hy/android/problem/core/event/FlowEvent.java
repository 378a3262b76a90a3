// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): an event posted through the flow.
package com.nd.hy.android.problem.core.event;

import android.os.Bundle;

public class FlowEvent implements IEvent {

    private final String mName;
    private final Bundle mData;

    private FlowEvent(String name, Bundle data) {
        mName = name;
        mData = data != null ? data : new Bundle();
    }

    public static FlowEvent create(String name, Bundle data) {
        return new FlowEvent(name, data);
    }

    public static FlowEvent create(String name) {
        return new FlowEvent(name, null);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public Bundle getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "FlowEvent{" + mName + "}";
    }
}
