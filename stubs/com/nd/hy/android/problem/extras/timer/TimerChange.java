// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): the ticks of the answering countdown.
package com.nd.hy.android.problem.extras.timer;

public interface TimerChange {

    void setSubmitEnable();

    /**
     * @param second    seconds left
     * @param secondStr the same as HH:mm:ss
     */
    void timeout(long second, String secondStr);
}
