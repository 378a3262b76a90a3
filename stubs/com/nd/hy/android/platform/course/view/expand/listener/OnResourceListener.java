// Stand-in for the course platform SDK (older generation): what happens to a resource of the page.
package com.nd.hy.android.platform.course.view.expand.listener;

public interface OnResourceListener {

    enum Action {
        OPEN, CLOSE
    }
}
