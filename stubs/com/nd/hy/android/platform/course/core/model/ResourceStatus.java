// Stand-in for the course platform SDK: whether a course resource is open to the learner.
package com.nd.hy.android.platform.course.core.model;

public enum ResourceStatus {
    NORMAL, LOCK
}
