// Stand-in for the hy commons annotation com.nd.hy.android.commons.bus.ann.ReceiveEvents: marks a
// method (private ones too) of a registered receiver that EventBus calls for the named events.
package com.nd.hy.android.commons.bus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReceiveEvents {
    String[] name();
}
