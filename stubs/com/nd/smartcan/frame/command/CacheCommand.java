// Stand-in for the smartcan frame SDK's cached command: data read from its cache and from the server.
package com.nd.smartcan.frame.command;

public abstract class CacheCommand<T> {

    /** The cached data, or null when there is none. */
    public abstract T getCacheData();

    /** Asks the server (and keeps the answer as the cache). */
    public abstract T execute() throws Exception;
}
