package com.nd.module_im.appFactoryComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.nd.app.StubServers;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nd.sdp.android.im.ImSdkTestUtil;
import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;

/**
 * The IM component of the config starts the IM SDK for the user who signs in and stops it on sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class IMComponentTest {

    @Test
    public void startsOnSignInStopsOnSignOut() throws Exception {
        StubServers.start();
        UCManager.getInstance().login("bob", "bob123");
        AppFactory.instance().notifyLogin(new MapScriptable<String, Object>());
        assertNotNull(IMSDKInstanceHolder.INSTANCE.getConversationManager());
        assertEquals(10002L, CoreSession.getUid2());

        AppFactory.instance().notifyLogout(new MapScriptable<String, Object>());
        UCManager.getInstance().logout();
        ImSdkTestUtil.idle(300);
        assertNull(IMSDKInstanceHolder.INSTANCE.getConversationManager());
        StubServers.stop();
    }
}
