package com.nd.app;

import com.nd.app.stubserver.CompulsoryServer;
import com.nd.stub.exam.ExamStubServer;

/**
 * Starts and stops the local stand-in servers of stubs/ on 127.0.0.1 for the start and the tests.
 */
public class StubServers {

    private static CompulsoryServer sCompulsoryServer;

    public static void start() throws Exception {
        ExamStubServer.start();
        // Compulsory courses (18089): made once, so that a stop and a start keep its data.
        if (sCompulsoryServer == null) {
            sCompulsoryServer = new CompulsoryServer();
        }
        sCompulsoryServer.start();
    }

    public static void stop() {
        ExamStubServer.stop();
        if (sCompulsoryServer != null) {
            sCompulsoryServer.stop();
        }
    }
}
