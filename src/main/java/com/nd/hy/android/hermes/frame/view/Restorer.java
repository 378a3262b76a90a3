/*
 * Walks the target's class chain from its runtime class up to, but not including, stopClass, and
 * sets each @Restore field whose key is present in the bundle.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;

import com.nd.hy.android.commons.data.Restore;

import java.lang.reflect.Field;

/**
 * 把 Bundle（Intent extras 或 Fragment arguments）中的值按 @Restore 的键填入字段
 */
final class Restorer {

    private Restorer() {
    }

    static void restore(Object target, Class<?> stopClass, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != stopClass; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Restore restore = field.getAnnotation(Restore.class);
                // An absent key leaves the field's current value in place. A null value is skipped
                // for primitive fields, where Field.set would throw.
                if (restore == null || !bundle.containsKey(restore.value())) {
                    continue;
                }
                Object value = bundle.get(restore.value());
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A value of the wrong type makes Field.set throw IllegalArgumentException,
                    // which is not caught here.
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot restore " + field, e);
                }
            }
        }
    }
}
