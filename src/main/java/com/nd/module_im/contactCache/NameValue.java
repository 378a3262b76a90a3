/*
 * Pairs a resolved flag with a display name, so callers can tell a real name from the id
 * placeholder.
 */
package com.nd.module_im.contactCache;

import android.support.v4.util.Pair;

import rx.functions.Func1;

/**
 * 显示名：first 为 true 时名字已确定（不再是占位的 id），second 为名字
 */
public class NameValue extends Pair<Boolean, CharSequence> {

    public NameValue(Boolean first, CharSequence second) {
        super(first, second);
    }

    /**
     * Extracts the name whatever the flag, so unresolved values pass through as the id.
     */
    public static Func1<NameValue, CharSequence> toCharSequence() {
        return new Func1<NameValue, CharSequence>() {
            @Override
            public CharSequence call(NameValue nameValue) {
                return nameValue.second;
            }
        };
    }
}
