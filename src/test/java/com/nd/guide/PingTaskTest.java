/*
 * Checks PingTask against an HttpServer on a free loopback port. The path /ok answers 200 at once
 * and /slow answers 200 after 1.5 s; a path with no context, such as /missing, gets the server's
 * 404. The ping helper runs one task and can cancel the latest dialog straight away. It then pumps
 * the main looper until the listener has reported, and asserts that the report came on the main
 * thread.
 */
package com.nd.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PingTaskTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built. A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // The delay keeps the request open long enough for the dialog to be cancelled
                // before any answer arrives.
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private boolean ping(String path) throws Exception {
        return ping(RuntimeEnvironment.getApplication(), path, false);
    }

    private boolean ping(Context context, String path, boolean cancel) throws Exception {
        // Filled by the listener, so the polling loop knows a result has arrived and which thread
        // delivered it.
        final List<Boolean> results = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        new PingTask(context, url, new PingTask.IPingListener() {
            @Override
            public void onResult(Context context, boolean result) {
                threads.add(Thread.currentThread());
                results.add(result);
            }
        }).execute();
        if (cancel) {
            // Cancels the latest shown dialog right after execute, while /slow is still sleeping.
            ShadowDialog.getLatestDialog().cancel();
        }
        // Polls for up to 10 s, idling the main looper every 20 ms so that results posted to it
        // are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing arrived within the limit, get(0) fails here with an
        // IndexOutOfBoundsException.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        return results.get(0);
    }

    @Test
    public void trueOnlyForAPageThatAnswers200() throws Exception {
        assertEquals(true, ping("/ok"));
        assertEquals(false, ping("/missing"));
    }

    @Test
    public void cancellingTheDialogAnswersFalse() throws Exception {
        // The cancel case passes a real activity as the context; the other calls use the
        // application.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(false, ping(activity, "/slow", true));
    }
}
