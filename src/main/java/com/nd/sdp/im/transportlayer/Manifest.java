/*
 * Exposes a single permission name constant in a nested permission class.
 */
package com.nd.sdp.im.transportlayer;

public final class Manifest { 
    public static final class permission { 
        public static final String CORE_SERVICE="_applicationId_.permission.CORE_SERVICE";
    }
}
