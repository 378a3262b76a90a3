package nd.sdp.android.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.nd.app.StubServers;
import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.smartcan.accountclient.UCManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.observer.IMObserver;

/**
 * Plays Android's part for the IM SDK in tests: delivers the services the app starts (the core service
 * of the transport, the SDK's notify service) while the main looper runs in real time; signs a user
 * of the config in and starts IM as the IM component does at sign-in.
 */
public final class ImSdkTestUtil {

    public static final String ALICE = "10001";
    public static final String BOB = "10002";
    public static final String P2P_ALICE_BOB = "p2p-10001-10002";

    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static int sStartId;

    private ImSdkTestUtil() {
    }

    public static void signInAndStart(String name) throws Exception {
        StubServers.start();
        SERVICES.clear();
        UCManager.getInstance().login(name, name + "123");
        _IMManager.instance.startIM(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs out of IM, as the IM component does at sign-out, and of the app (so that the next test's app
     * does not start IM for a kept sign-in), and stops the local servers.
     */
    public static void stop() throws Exception {
        _IMManager.instance.stopIM();
        UCManager.getInstance().logout();
        idle(500);
        StubServers.stop();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Delivers started services and runs the main looper until the condition holds, at most timeoutMs.
     */
    public static boolean idleUntil(long timeoutMs, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        pump();
        return condition.holds();
    }

    public static void idle(long ms) throws Exception {
        idleUntil(ms, new Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void pump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                name = info == null ? null : info.serviceInfo.name;
            }
            if (name == null) {
                continue;
            }
            ServiceController<? extends Service> controller = SERVICES.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                SERVICES.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++sStartId);
        }
    }

    /**
     * Sends a transport notification to the SDK, as the transport layer does.
     */
    public static void notifySdk(Bundle bundle) {
        Intent intent = new Intent("com.nd.sdp.im.notify").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtras(bundle);
        RuntimeEnvironment.getApplication().startService(intent);
    }

    /**
     * The transport notification that carries one arriving message.
     */
    public static Bundle one(SDPArriveMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt("CODE", 20028);
        bundle.putParcelable("MSG", message);
        return bundle;
    }

    /**
     * A message arriving in the signed-in user's inbox, as the IM server pushes it.
     */
    public static SDPArriveMessage arrive(String convId, int convType, String sender, long msgId, long time,
                                          long inboxId, String contentType, String body) {
        SDPArriveMessage message = new SDPArriveMessage();
        message.ownerUid = Long.parseLong(UCManager.getInstance().getCurrentUser().getUser().getUid() + "");
        message.content = "Content-Type:" + contentType + "\r\n\r\n" + body;
        message.senderUri = sender;
        message.msgId = msgId;
        message.time = time;
        message.inboxMsgId = inboxId;
        message.conversationId = convId;
        message.convType = convType;
        message.platformType = 1;
        return message;
    }

    /**
     * Records what the SDK hands its observers, as the chat screen receives it.
     */
    public static final class Recorder implements IMObserver {
        public final List<ISDPMessage> received = new ArrayList<>();
        public final List<ISDPMessage> recalled = new ArrayList<>();
        public final List<IMConnectionStatus> status = new ArrayList<>();
        public int forceOffline;

        @Override
        public void onMessageReceived(ISDPMessage message) {
            received.add(message);
        }

        @Override
        public void onMessageSend(ISDPMessage message) {
        }

        @Override
        public void onMessageRecalled(ISDPMessage message) {
            recalled.add(message);
        }

        @Override
        public void onMessageDeleted(ISDPMessage message, String conversationId) {
        }

        @Override
        public void onIMConnectionStatusChanged(IMConnectionStatus status) {
            this.status.add(status);
        }

        @Override
        public void onForceOffLine() {
            forceOffline++;
        }
    }

    /**
     * Forgets the previous test's SDK context and observers, and records from now on.
     */
    public static Recorder record() throws Exception {
        Field context = CoreSession.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        MessageDispatcher.instance.clear();
        Recorder recorder = new Recorder();
        MessageDispatcher.instance.addIMObserver(recorder);
        return recorder;
    }
}
