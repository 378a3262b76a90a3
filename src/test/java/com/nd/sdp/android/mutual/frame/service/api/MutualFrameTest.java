/*
 * Tests the mutual frame's Retrofit wiring against local stub servers, which are started before
 * and stopped after each test. The first test opens the hub through its AppFactory page URL and
 * waits for its tabs. It then builds a MutualApi from the shared builder and drives getChannels
 * into HermesException messages, once with the servers up and once after stopping them. The other
 * two tests feed ErrorAwareJacksonConverter and RetrofitErrConverter hand-made JSON bodies, so no
 * server is involved. convertedFor turns each way a call can end into the message text the asserts
 * compare.
 */
package com.nd.sdp.android.mutual.frame.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.app.R;
import com.nd.app.StubServers;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.frame.exception.HermesException;
import com.nd.sdp.android.module.mutual.MutualActivity;
import com.nd.sdp.android.module.mutual.MutualApi;
import com.nd.sdp.android.mutual.frame.service.entry.BaseEntry;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;

/**
 * The mutual frame's Retrofit builder and error converters, as the mutual hub uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class MutualFrameTest {

    /**
     * Endpoint of the stub server; the direct API calls in the first test are pointed at it.
     */
    private static final String HOST = "http://127.0.0.1:18084/";

    /**
     * Robolectric's application, used to start the page and to read the Intent it starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void hubPageGetsItsTabsThroughTheBuilderAndErrorsBecomeMessages() throws Exception {
        AppFactory.instance().goPage(app, "cmp://com.nd.sdp.component.mutual/main");
        // Under Robolectric goPage only records the started Intent, so the activity is then built
        // from that Intent to receive the page's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<MutualActivity> controller = Robolectric.buildActivity(MutualActivity.class, intent).setup();
        MutualActivity hub = controller.get();
        ViewGroup tabs = (ViewGroup) hub.findViewById(R.id.mutual_tabs);
        // Polls for up to 5000 ms: the real sleep gives background threads time to answer, and
        // idling the main looper by 20 ms runs the UI work they post, which adds the tabs.
        long end = System.currentTimeMillis() + 5000;
        while (tabs.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("Open courses", ((TextView) tabs.getChildAt(0)).getText().toString());
        controller.pause().stop().destroy();

        // A fresh adapter from the shared builder instance, pointed at HOST, so the calls below
        // pass through the builder's converters and error handling.
        MutualApi api = BizClientBuilder.getmInstance().getAdapterBuilder().setEndpoint(HOST).build()
                .create(MutualApi.class);
        // The server's own message, from the error body.
        assertEquals("No hub named nope", convertedFor(api, "nope"));
        // With the servers stopped the call fails at the network level, and the conversion yields
        // the generic retry notice instead of a server message.
        StubServers.stop();
        assertEquals("Network error, please try again", convertedFor(api, "com.nd.sdp.component.mutual"));
    }

    @Test
    public void anErrorBodyThatDoesNotFitTheTypeIsReadAsAnErrorEntry() throws Exception {
        ObjectMapper mapper = ObjectMapperUtils.getMapperInstance();
        ErrorAwareJacksonConverter converter = new ErrorAwareJacksonConverter(mapper);
        // The API method returns a generic wrapper (the .toBlocking() call below shows an
        // Observable), so its first type argument, the BaseEntry type, is what the converter must
        // parse into.
        java.lang.reflect.Type type = MutualApi.class.getMethod("getChannels", String.class).getGenericReturnType();
        type = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0];

        // Here data is a string where the target type expects a list, so parsing against the type
        // fails; the converter then reads the body as a plain error entry, keeping code 403 and
        // msg and leaving data null.
        BaseEntry<?> entry = (BaseEntry<?>) converter.fromBody(json("{\"code\":403,\"msg\":\"Denied\",\"data\":\"none\"}"), type);
        assertEquals(403, entry.getCode());
        assertEquals("Denied", entry.getMsg());
        assertNull(entry.getData());
        try {
            entry.throwExceptionIfError();
            fail();
        } catch (HermesException e) {
            assertEquals("Denied", e.getMessage());
        }
        // A body that fits neither stays a conversion error; a String gets the raw text.
        try {
            // Same mismatch, but code 0 and an empty msg make it no error entry, so the original
            // ConversionException is thrown.
            converter.fromBody(json("{\"code\":0,\"msg\":\"\",\"data\":\"none\"}"), type);
            fail();
        } catch (ConversionException expected) {
        }
        // With String as the target the body text comes back as is, without JSON parsing.
        assertEquals("[1,2]", converter.fromBody(json("[1,2]"), String.class));
    }

    @Test
    public void aServerErrorWhoseBodyIsNoErrorEntryBecomesTheRetryNotice() throws Exception {
        // A hand-built 500 response whose body has code 0 and an empty msg.
        retrofit.client.Response response = new retrofit.client.Response(HOST, 500, "Server Error",
                java.util.Collections.emptyList(), json("{\"code\":0,\"msg\":\"\"}"));
        RetrofitError error = RetrofitError.httpError(HOST, response,
                new ErrorAwareJacksonConverter(ObjectMapperUtils.getMapperInstance()), BaseEntry.class);
        try {
            // Since that body is no error entry, convert throws the generic network notice rather
            // than a server message.
            new RetrofitErrConverter().convert(error);
            fail();
        } catch (HermesException e) {
            assertEquals("Network error, please try again", e.getMessage());
        }
    }

    /**
     * @return the message of the HermesException that the hub's call for its channels ends in
     */
    private static String convertedFor(MutualApi api, String hub) {
        // Three outcomes: an entry that is an error throws from throwExceptionIfError; a transport
        // or HTTP failure arrives as RetrofitError and goes through RetrofitErrConverter; a
        // successful entry returns null.
        try {
            BaseEntry<List<com.nd.sdp.android.module.mutual.MutualChannel>> entry = api.getChannels(hub).toBlocking().first();
            entry.throwExceptionIfError();
            return null;
        } catch (RetrofitError e) {
            try {
                // convert is expected to throw; if it returns instead, it must return true and the
                // helper gives null.
                assertTrue(new RetrofitErrConverter().convert(e));
                return null;
            } catch (HermesException converted) {
                return converted.getMessage();
            }
        } catch (HermesException e) {
            return e.getMessage();
        }
    }

    private static TypedByteArray json(String body) {
        // The bodies here are plain ASCII, so the default charset of getBytes leaves them
        // unchanged.
        return new TypedByteArray("application/json", body.getBytes());
    }
}
