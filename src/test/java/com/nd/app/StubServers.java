package com.nd.app;

import com.nd.app.stubserver.CompulsoryServer;
import com.nd.stub.exam.ExamStubServer;
import com.nd.stub.opencourse.OpenCourseStubServer;
import com.nd.stubserver.course.CourseServer;

/**
 * Starts and stops the local stand-in servers of stubs/ on 127.0.0.1 for the start and the tests.
 */
public class StubServers {

    private static CourseServer sCourseServer;
    private static CompulsoryServer sCompulsoryServer;

    public static synchronized void start() throws Exception {
        if (sCourseServer == null) {
            sCourseServer = new CourseServer();
            sCourseServer.start();
        }
        ExamStubServer.start();
        OpenCourseStubServer.start();
        // Compulsory courses (18089): made once, so that a stop and a start keep its data.
        if (sCompulsoryServer == null) {
            sCompulsoryServer = new CompulsoryServer();
        }
        sCompulsoryServer.start();
    }

    public static synchronized void stop() {
        if (sCourseServer != null) {
            sCourseServer.stop();
            sCourseServer = null;
        }
        ExamStubServer.stop();
        OpenCourseStubServer.stop();
        if (sCompulsoryServer != null) {
            sCompulsoryServer.stop();
        }
    }

    public static CourseServer getCourseServer() {
        return sCourseServer;
    }
}
