/*
 * Maps integer event codes from cross-process notification bundles to processors. The constructor
 * registers one processor per code and gives the message cache to those that resolve original
 * messages. findProcessor later reads a bundle's code and returns the matching processor, or null.
 * A lazily built shared instance takes its context from the session and its cache from the IM
 * manager.
 */
package nd.sdp.android.im.core.crossprocess.processor;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.notification.INotificationProcessor;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.crossprocess.processor.notification.AckNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.AuthNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.ConnectNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.ContactNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.ConversationNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.DeliveryNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.DeviceNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.DisconnectNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.ForceLogoutNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.GroupNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.HeartbeatNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.KickoutNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.LoginNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.MessageReadNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.MessageRecallNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.MessageSendNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.NetworkNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.PresenceNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.ReceiptNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.ReconnectNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.ServerNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.SyncNotificationProcessor;
import nd.sdp.android.im.core.crossprocess.processor.notification.TypingNotificationProcessor;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.sdk._IMManager;

/**
 * 处理Notification消息事件
 */
public class NotificationProcessorFactory {
    /**
     * 代码映射处理单元
     */
    private Map<Integer, INotificationProcessor> processors = new HashMap<>();
    private Context context = null;

    private MessageCache cache = null;
    /**
     * Created on the first getInstance call; the public constructor can still make other
     * instances, each with its own processor map.
     */
    private static NotificationProcessorFactory instance = null;

    public NotificationProcessorFactory(Context pContext, MessageCache pCache) {
        // Both are required because they are handed straight to the processors; the message shows
        // which one was null.
        if (pContext == null || pCache == null) {
            throw new IllegalArgumentException("NotifyProcessorFactory Context:" + pContext + " Cache:" + pCache);
        }
        context = pContext;
        cache = pCache;
        // Twenty-three codes are registered: 20001 to 20005 and 20020 to 20037. Codes 20006 to
        // 20019 have no processor and look up as null. Registration order does not matter, since
        // each code is a separate map key.
        registerProcessor(new ConnectNotificationProcessor(context, 20001));
        registerProcessor(new AuthNotificationProcessor(context, 20002));
        registerProcessor(new HeartbeatNotificationProcessor(context, 20003));
        registerProcessor(new DisconnectNotificationProcessor(context, 20005));
        registerProcessor(new NetworkNotificationProcessor(context, 20004));
        registerProcessor(new LoginNotificationProcessor(context, 20020));
        // Five processors take the cache: codes 20021, 20022, 20023, 20032 and 20033.
        registerProcessor(new MessageSendNotificationProcessor(context, cache, 20021));
        registerProcessor(new MessageRecallNotificationProcessor(context, cache, 20022));
        registerProcessor(new MessageReadNotificationProcessor(context, cache, 20023));
        registerProcessor(new ReconnectNotificationProcessor(context, 20024));
        registerProcessor(new KickoutNotificationProcessor(context, 20025));
        registerProcessor(new ForceLogoutNotificationProcessor(context, 20026));
        registerProcessor(new SyncNotificationProcessor(context, 20027));
        registerProcessor(new ContactNotificationProcessor(context, 20028));
        registerProcessor(new AckNotificationProcessor(context, 20029));
        registerProcessor(new PresenceNotificationProcessor(context, 20030));
        registerProcessor(new TypingNotificationProcessor(context, 20031));
        registerProcessor(new DeliveryNotificationProcessor(context, cache, 20032));
        registerProcessor(new ReceiptNotificationProcessor(context, cache, 20033));
        registerProcessor(new ServerNotificationProcessor(context, 20034));
        registerProcessor(new ConversationNotificationProcessor(context, 20035));
        registerProcessor(new GroupNotificationProcessor(context, 20036));
        registerProcessor(new DeviceNotificationProcessor(context, 20037));
    }

    /**
     * Synchronized so that concurrent first calls build one instance. If the session context or
     * the IM cache is null, the constructor throws, instance stays null, and the next call tries
     * again.
     */
    public synchronized static NotificationProcessorFactory getInstance() {
        if (instance == null) {
            instance = new NotificationProcessorFactory(CoreSession.getContext(), _IMManager.instance.getCache());
        }
        return instance;
    }


    public INotificationProcessor findProcessor(Bundle bundle) {
        if (bundle != null) {
            // A missing CODE reads as 0, and 0 or a negative code returns null without a lookup.
            // An unregistered positive code returns null from the map. Example: CODE 20021 returns
            // the processor registered under 20021.
            int code = bundle.getInt("CODE", 0);
            return code <= 0 ? null : processors.get(code);
        }
        return null;
    }

    /**
     * 注册消息处理处理。
     *
     * @param processor 处理单元。
     */
    public void registerProcessor(INotificationProcessor processor) {
        // Null is rejected before getCode is called on it.
        if (processor == null) {
            throw new IllegalArgumentException("RegisterEvent Argument Error");
        }

        // Registering a code again with a processor of the same class is a silent no-op that keeps
        // the first instance; class names are compared ignoring case. A different class under the
        // same code throws, so one code never maps to two kinds of handler.
        INotificationProcessor opExist = processors.get(processor.getCode());
        if (opExist != null) {
            if (!opExist.getClass().getCanonicalName().equalsIgnoreCase(processor.getClass().getCanonicalName())) {
                //这里的处理一定不能含糊。
                throw new IllegalArgumentException("This code" + processor.getCode() + " is Already Register to Another Processor:" + opExist.getClass().getCanonicalName());
            }
        } else {
            processors.put(processor.getCode(), processor);
        }
    }
}
