/*
 * Lazily creates one shared instance under a class-level lock, and has no other members.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

public class NotificationFactory {
    private static NotificationFactory instance = null;

    public static synchronized NotificationFactory getInstance() {
        if (instance == null) {
            instance = new NotificationFactory();
        }
        return instance;
    }
}
