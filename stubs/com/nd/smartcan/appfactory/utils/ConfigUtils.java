// Stand-in for the AppFactory host framework: the app languages and their locales.
package com.nd.smartcan.appfactory.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    public enum LANGUAGE_TYPE {
        /** Follows the system locale. */
        DEFAULT(null),
        ENGLISH(Locale.ENGLISH),
        CHINESE(Locale.SIMPLIFIED_CHINESE),
        CHINESE_TW(Locale.TRADITIONAL_CHINESE),
        JAPANESE(Locale.JAPANESE),
        KOREAN(Locale.KOREAN);

        private final Locale mLocale;

        LANGUAGE_TYPE(Locale locale) {
            mLocale = locale;
        }

        /**
         * @return the locale of this language; the system locale for DEFAULT
         */
        public Locale getLocale() {
            return mLocale != null ? mLocale : getSystemLocale();
        }
    }

    @SuppressWarnings("deprecation")
    private static Locale getSystemLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            if (!configuration.getLocales().isEmpty()) {
                locale = configuration.getLocales().get(0);
            }
        } else {
            locale = configuration.locale;
        }
        return locale != null ? locale : Locale.getDefault();
    }
}
