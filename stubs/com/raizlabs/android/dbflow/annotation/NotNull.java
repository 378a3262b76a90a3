// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.annotation.NotNull marker.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NotNull {
}
