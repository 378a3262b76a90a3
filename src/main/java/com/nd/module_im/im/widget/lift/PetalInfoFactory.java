/*
 * Maps trigger phrases in message text to a fall effect through the shared instance.
 * getTriggerPetalInfo lower-cases the text with Locale.ROOT and returns the effect of the first
 * phrase it contains, or null for null text or no match.
 */
package com.nd.module_im.im.widget.lift;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 触发飘落效果的关键词
 */
public class PetalInfoFactory {

    public static final PetalInfoFactory instance = new PetalInfoFactory();

    /**
     * Insertion order decides the winner when text holds both phrases, e.g. "happy birthday,
     * congratulations" gets the first entry's effect.
     */
    private final Map<String, PetalInfo> mTriggers = new LinkedHashMap<>();

    private PetalInfoFactory() {
        mTriggers.put("happy birthday", new PetalInfo(0xFFFF80AB, 20));
        mTriggers.put("congratulations", new PetalInfo(0xFFFFD54F, 20));
    }

    /** 文字中含关键词时的效果，否则为 null */
    public PetalInfo getTriggerPetalInfo(String text) {
        if (text == null) {
            return null;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, PetalInfo> trigger : mTriggers.entrySet()) {
            if (lower.contains(trigger.getKey())) {
                return trigger.getValue();
            }
        }
        return null;
    }
}
