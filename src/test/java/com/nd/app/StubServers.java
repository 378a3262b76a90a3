package com.nd.app;

import com.nd.stub.exam.ExamStubServer;

/**
 * Starts and stops the local stand-in servers of stubs/ on 127.0.0.1 for the start and the tests.
 */
public class StubServers {

    public static void start() throws Exception {
        ExamStubServer.start();
    }

    public static void stop() {
        ExamStubServer.stop();
    }
}
