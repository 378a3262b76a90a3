// Stand-in for the course platform SDK: kinds of course resources.
package com.nd.hy.android.platform.course.core.model;

public enum ResourceType {
    VIDEO, DOCUMENT, EXERCISE, URL
}
