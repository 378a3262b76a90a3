// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.annotation.Table (DBFlow 3 is not on Maven
// Central): marks a model class stored in a table of the given database; the table name defaults
// to the class's simple name.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();

    String name() default "";
}
