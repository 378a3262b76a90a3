// Stand-in for the course platform SDK (older generation): kinds of course resources.
package com.nd.hy.android.platform.course.view.model;

public enum ResourceType {
    VIDEO, DOCUMENT, EXERCISE, PAPER, URL
}
