package com.nd.app;

import com.nd.stub.opencourse.OpenCourseStubServer;

/**
 * Starts and stops the local stand-in servers of stubs/ on 127.0.0.1 for the start and the tests.
 */
public class StubServers {

    public static void start() throws Exception {
        OpenCourseStubServer.start();
    }

    public static void stop() {
        OpenCourseStubServer.stop();
    }
}
