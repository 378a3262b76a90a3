/*
 * Checks how BasicErrorHandler turns Retrofit failures into the exam module's exceptions: HTTP
 * errors whose JSON body reads as an ErrorEntry, network errors, bodies that are not JSON, and
 * unexpected errors. The helper http wraps a body in a 500 response, so each case goes through the
 * same conversion a server answer would. The last test sends a request through DataLayer to the
 * server that ExamTestSupport.setUp starts. setUp must therefore run before each test, and
 * tearDown stops that server again.
 */
package com.nd.hy.android.ele.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.ele.exam.data.common.BasicErrorHandler;
import com.nd.hy.android.ele.exam.data.exception.EleExamBizException;
import com.nd.hy.android.ele.exam.data.exception.InternalServerException;
import com.nd.hy.android.ele.exam.data.exception.NetworkException;
import com.nd.hy.android.ele.exam.data.exception.SysException;
import com.nd.hy.android.ele.exam.data.service.DataLayer;
import com.nd.hy.android.ele.exam.data.service.api.ErrorEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedByteArray;

/**
 * Server failures mapped to the exam module's exceptions.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicErrorHandlerTest {

    /**
     * The handler keeps no per-test input beyond the error passed in, so one instance serves every
     * test.
     */
    private final BasicErrorHandler handler = new BasicErrorHandler();

    @Before
    public void setUp() throws Exception {
        // Starts the test server, signs in the first account and configures the exam platform; the
        // DataLayer test depends on all three.
        ExamTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExamTestSupport.tearDown();
    }

    /**
     * The JacksonConverter and ErrorEntry.class given to httpError let the handler read the body
     * as an ErrorEntry; a body that is not JSON fails that conversion instead.
     */
    private static RetrofitError http(String body) {
        Response response = new Response("http://h/v1", 500, "Error", Collections.<Header>emptyList(),
                new TypedByteArray("application/json", body.getBytes()));
        return RetrofitError.httpError("http://h/v1", response, new JacksonConverter(ObjectMapperUtils.getMapperInstance()), ErrorEntry.class);
    }

    @Test
    public void serverErrorEntryKeepsItsCodeAndHidesLongInternalMessages() {
        // A JSON body with code and message yields an InternalServerException that carries both;
        // the cast on the next line fails the test if another type comes back.
        Throwable notFound = handler.handleError(http("{\"code\":\"WAF/AUXO_EXAM_NOT_FOUND\",\"message\":\"Exam x not found\"}"));
        assertEquals("WAF/AUXO_EXAM_NOT_FOUND", ((InternalServerException) notFound).getCode());
        assertEquals("Exam x not found", notFound.getMessage());

        // Exactly 30 characters come back unchanged, but 31 characters (the 30 plus "X") are
        // replaced by the busy text, so for this code the limit lies between 30 and 31 characters.
        String thirty = "012345678901234567890123456789";
        assertEquals(thirty, handler.handleError(http("{\"code\":\"WAF/INTERNAL_SERVER_ERROR\",\"message\":\"" + thirty + "\"}")).getMessage());
        assertEquals("The service is busy, please try again later",
                handler.handleError(http("{\"code\":\"WAF/INTERNAL_SERVER_ERROR\",\"message\":\"" + thirty + "X\"}")).getMessage());
    }

    @Test
    public void networkUnparsableAndOtherFailures() {
        // A network error carrying an IOException becomes a NetworkException with the fixed
        // connection message.
        Throwable network = handler.handleError(RetrofitError.networkError("http://h/v1", new IOException("refused")));
        assertTrue(network instanceof NetworkException);
        assertEquals("Network error, please check your connection", network.getMessage());
        // An HTML body cannot be read as an ErrorEntry, and the handler then still returns an
        // EleExamBizException.
        assertTrue(handler.handleError(http("<html>busy</html>")) instanceof EleExamBizException);
        // An unexpected error, here an IllegalStateException, maps to SysException.
        assertTrue(handler.handleError(RetrofitError.unexpectedError("http://h/v1", new IllegalStateException())) instanceof SysException);
    }

    @Test
    public void theServerAnswersAnUnknownExamWithAnErrorEntry() {
        try {
            // toBlocking().first() rethrows whatever the handler produced for the server's answer,
            // so the catch sees the InternalServerException; reaching the next line means the
            // request succeeded, which fails the test.
            DataLayer.getInstance().getProblemService().getExamDetail("nope").toBlocking().first();
            throw new AssertionError("no error");
        } catch (InternalServerException e) {
            assertEquals("WAF/AUXO_EXAM_NOT_FOUND", e.getCode());
        }
    }
}
