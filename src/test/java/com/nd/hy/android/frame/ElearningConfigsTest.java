package com.nd.hy.android.frame;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nd.app.StubServers;
import com.nd.hy.android.course.CourseTestUtil;
import com.nd.hy.android.frame.protocol.ConfigsPlatfrom;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The project key. The build has no built-in key, so the key of the user's organization is
 * looked up; it stays encrypted (no key decodes here), which the event and getters report.
 */
@RunWith(RobolectricTestRunner.class)
public class ElearningConfigsTest {

    private final List<Object> codes = new ArrayList<>();
    private final AppFactory.EventListener listener = new AppFactory.EventListener() {
        @Override
        public void onEvent(Context context, MapScriptable param) {
            codes.add(param.get(ElearningConfigs.PARAM_CODE));
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        for (String name : new String[]{"sIsRequest", "sHasHandleBuildInKey", "sIsLocalData"}) {
            Field field = ElearningConfigs.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        AppFactory.instance().registerEventListener(ElearningConfigs.EVENT_KEY, listener);
    }

    @After
    public void tearDown() {
        AppFactory.instance().unregisterEventListener(ElearningConfigs.EVENT_KEY, listener);
        UCManager.getInstance().logout();
        StubServers.stop();
    }

    @Test
    public void initPicksPlatformByEnvironment() {
        ElearningConfigs.init(ProtocolConstant.ENV_TYPE.AWS);
        assertEquals(ConfigsPlatfrom.AWS, ElearningConfigs.PLATFORM);
        ElearningConfigs.init(ProtocolConstant.ENV_TYPE.INTEGRATION);
        assertEquals(ConfigsPlatfrom.FORMAL, ElearningConfigs.PLATFORM);
        ElearningConfigs.init(ProtocolConstant.ENV_TYPE.TEST);
        assertEquals(ConfigsPlatfrom.TEST, ElearningConfigs.PLATFORM);
    }

    @Test
    public void organizationLookupRunsOnceUserHasOrganization() throws Exception {
        // bob has no organization: no lookup, and nothing keeps a later lookup from running. The
        // missing built-in key is reported once.
        UCManager.getInstance().login("bob", "bob123");
        assertEquals("", ElearningConfigs.getAppKey());
        assertEquals(0, StubServers.getCourseServer().getRequestCount("/v1/organizations/"));
        CourseTestUtil.idle(50);
        assertEquals(1, codes.size());
        assertEquals(ElearningConfigs.PARAM_CODE_KEY_ERROR, codes.get(0));
        codes.clear();

        UCManager.getInstance().login("alice", "alice123");
        assertEquals("", ElearningConfigs.getAppKey());
        CourseTestUtil.idleUntil(5000, () -> !codes.isEmpty());
        // The organization's key came back but cannot be decoded here: success with an empty key.
        assertEquals(1, StubServers.getCourseServer().getRequestCount("/v1/organizations/481036/"));
        assertEquals(ElearningConfigs.PARAM_CODE_SUCCESS, codes.get(0));
        assertEquals("", ElearningConfigs.getSyncSrcKey());

        ElearningConfigs.logout();
        assertEquals("", ElearningConfigs.getProjectId());
    }
}
