package com.nd.hy.android.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.nd.ele.android.coin.certificate.data.config.CoinCertificateDataConfig;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.course.utils.MethodBrideUtil;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.error.log.ErrorLog;
import com.nd.hy.android.frame.ElearningConfigs;
import com.nd.hy.android.frame.protocol.ConfigsPlatfrom;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The course component sets the course module up at the app's start and tears it down.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseModuleSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int mRefreshes;

    @ReceiveEvents(name = MethodBrideUtil.EVENT_REFRESH_AFTER_LOGIN)
    private void onRefresh() {
        mRefreshes++;
    }

    @Test
    public void componentInitialisesModuleForConfiguredEnvironmentAndTearsItDown() throws Exception {
        // The app's start ran CourseComponent.onInit/afterInit with the config's TEST environment and host.
        assertEquals("http://127.0.0.1:18083/", EleCourseClient.getBaseUrl());
        assertEquals(ConfigsPlatfrom.TEST, ElearningConfigs.PLATFORM);
        assertEquals(ProtocolConstant.ENV_TYPE.TEST, ExamPlatform.getInstance().getEnvironment());
        // The coin gateway follows the environment unless the app sets its address (it does: the local stand-in).
        assertEquals("http://127.0.0.1:18087/", CoinCertificateDataConfig.getInstance().getBaseUrl());
        assertEquals("https://video-log.debug.example/v1/errors", ErrorLog.getInstance().getUploadUrl());
        assertEquals("cmp://com.nd.hy.elearning/", CourseLaunchUtil.getComponentUrlBase());

        // Sign-in and sign-out reach the module and make its pages refresh.
        EventBus.registerAnnotatedReceiver(this);
        AppFactory.instance().notifyLogin(null);
        AppFactory.instance().notifyLogout(null);
        CourseTestUtil.idle(100);
        assertEquals(2, mRefreshes);
        EventBus.unregisterAnnotatedReceiver(this);

        // An unknown page is refused and opens nothing.
        assertFalse(CourseLaunchUtil.goPage(app, new PageUri("cmp://com.nd.hy.elearning/nosuchpage")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(CourseLaunchUtil.goPage(app, new PageUri("cmp://com.nd.hy.elearning/alldownloadlist")));

        AppFactory.instance().getComponent("com.nd.hy.elearning").onDestroy();
    }
}
