package com.nd.module_im.appFactoryComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
import nd.sdp.android.im.core.im.conversation.ConversationManager;

/**
 * The IM component of the config starts the IM SDK for the user who signs in (or who is still signed in
 * when the app starts) and stops it on sign-out.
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

    @Test
    public void startsAtAppStartWithAKeptSignIn_andOnceForTheSameUser() throws Exception {
        StubServers.start();
        UCManager.getInstance().login("alice", "alice123");
        // the app starts again with alice kept signed in: the component's start-up starts IM
        AppFactory.instance().getComponent("com.nd.social.im").afterInit();
        ConversationManager started = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        assertNotNull(started);
        assertEquals(10001L, CoreSession.getUid2());
        // a second start for alice (the sign-in event) keeps the running IM
        AppFactory.instance().notifyLogin(new MapScriptable<String, Object>());
        assertSame(started, IMSDKInstanceHolder.INSTANCE.getConversationManager());
        ImSdkTestUtil.stop();
    }
}
