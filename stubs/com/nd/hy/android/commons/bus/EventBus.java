// Stand-in for the hy commons event bus com.nd.hy.android.commons.bus.EventBus: named events, with an
// optional data object, delivered on the main thread to the @ReceiveEvents methods of registered
// receivers. A handler takes no parameter, the data, or (event name, data). Sticky events are kept
// until cleared and delivered to receivers that register later.
package com.nd.hy.android.commons.bus;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final List<Object> sReceivers = new ArrayList<>();
    private static final Map<String, Object> sSticky = new LinkedHashMap<>();
    private static final Object NO_DATA = new Object();

    private EventBus() {
    }

    public static void registerAnnotatedReceiver(final Object receiver) {
        final Map<String, Object> sticky;
        synchronized (EventBus.class) {
            for (Object r : sReceivers) {
                if (r == receiver) {
                    return;
                }
            }
            sReceivers.add(receiver);
            sticky = new LinkedHashMap<>(sSticky);
        }
        for (final Map.Entry<String, Object> e : sticky.entrySet()) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(receiver) && isSticky(e.getKey())) {
                        deliver(receiver, e.getKey(), e.getValue());
                    }
                }
            });
        }
    }

    public static void unregisterAnnotatedReceiver(Object receiver) {
        synchronized (EventBus.class) {
            for (int i = sReceivers.size() - 1; i >= 0; i--) {
                if (sReceivers.get(i) == receiver) {
                    sReceivers.remove(i);
                }
            }
        }
    }

    public static void postEvent(String name) {
        post(name, NO_DATA);
    }

    public static void postEvent(String name, Object data) {
        post(name, data);
    }

    public static void postEventSticky(String name) {
        postEventSticky(name, NO_DATA);
    }

    public static void postEventSticky(String name, Object data) {
        synchronized (EventBus.class) {
            sSticky.put(name, data);
        }
        post(name, data);
    }

    public static void clearStickyEvents(String name) {
        synchronized (EventBus.class) {
            sSticky.remove(name);
        }
    }

    private static synchronized boolean isRegistered(Object receiver) {
        for (Object r : sReceivers) {
            if (r == receiver) {
                return true;
            }
        }
        return false;
    }

    private static synchronized boolean isSticky(String name) {
        return sSticky.containsKey(name);
    }

    private static void post(final String name, final Object data) {
        onMain(new Runnable() {
            @Override
            public void run() {
                List<Object> receivers;
                synchronized (EventBus.class) {
                    receivers = new ArrayList<>(sReceivers);
                }
                for (Object receiver : receivers) {
                    if (isRegistered(receiver)) {
                        deliver(receiver, name, data);
                    }
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    private static void deliver(Object receiver, String name, Object data) {
        for (Class<?> c = receiver.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                ReceiveEvents ann = m.getAnnotation(ReceiveEvents.class);
                if (ann == null || !contains(ann.name(), name)) {
                    continue;
                }
                Object value = data == NO_DATA ? null : data;
                Object[] args;
                switch (m.getParameterTypes().length) {
                    case 0:
                        args = new Object[0];
                        break;
                    case 1:
                        args = new Object[]{value};
                        break;
                    default:
                        args = new Object[]{name, value};
                        break;
                }
                try {
                    m.setAccessible(true);
                    m.invoke(receiver, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new RuntimeException("Cannot deliver " + name + " to " + m, e);
                }
            }
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
