// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): an error of one flow step: the event that failed and its cause.
package com.nd.hy.android.problem.core.model;

import java.io.Serializable;

public class ProblemErrorEntry implements Serializable {

    private final String mErrorEventName;
    private final Throwable mThrowable;

    public ProblemErrorEntry(String errorEventName, Throwable throwable) {
        mErrorEventName = errorEventName;
        mThrowable = throwable;
    }

    public String getErrorEventName() {
        return mErrorEventName;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}
