package com.nd.app;

import com.nd.stub.exam.ExamStubServer;
import com.nd.stub.opencourse.OpenCourseStubServer;
import com.nd.stubserver.course.CourseServer;

/**
 * Starts and stops the local stand-in servers of stubs/ on 127.0.0.1 for the start and the tests.
 */
public class StubServers {

    private static CourseServer sCourseServer;

    public static synchronized void start() throws Exception {
        if (sCourseServer == null) {
            sCourseServer = new CourseServer();
            sCourseServer.start();
        }
        ExamStubServer.start();
        OpenCourseStubServer.start();
    }

    public static synchronized void stop() {
        if (sCourseServer != null) {
            sCourseServer.stop();
            sCourseServer = null;
        }
        ExamStubServer.stop();
        OpenCourseStubServer.stop();
    }

    public static CourseServer getCourseServer() {
        return sCourseServer;
    }
}
