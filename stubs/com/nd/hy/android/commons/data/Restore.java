// Stand-in for the hy commons annotation com.nd.hy.android.commons.data.Restore: marks a field that
// the Hermes base activities/fragments fill from the intent extra or argument of the given key.
package com.nd.hy.android.commons.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Restore {
    String value();
}
