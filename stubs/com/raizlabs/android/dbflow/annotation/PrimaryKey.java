// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.annotation.PrimaryKey: a field (also marked
// @Column) that is part of the table's primary key; autoincrement for a single integer key.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    boolean autoincrement() default false;
}
