// Stand-in for the maker's transport debug helper: counts the running socket threads.
package com.nd.sdp.transport.debug;

import java.util.concurrent.atomic.AtomicInteger;

public class ThreadCounter {
    private static final ThreadCounter INSTANCE = new ThreadCounter();
    private final AtomicInteger mCounter = new AtomicInteger();

    public static ThreadCounter getInstance() {
        return INSTANCE;
    }

    public AtomicInteger getCounter() {
        return mCounter;
    }
}
