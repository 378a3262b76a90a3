// Stand-in for the smartcan commons helper com.nd.smartcan.commons.util.language.StringUtils.
package com.nd.smartcan.commons.util.language;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
