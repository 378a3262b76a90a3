/*
 * Store contract: cached query, network fetch, bind, and writing a value to disk.
 */
package com.nd.sdp.android.opencourses.service.impl;

import rx.Observable;

public interface BaseStore<T> {
    Observable<T> query();
    Observable<T> network();
    Observable<T> bind();
    void saveToDisk(T val);
}
