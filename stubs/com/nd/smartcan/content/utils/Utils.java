// Stand-in for the smartcan content SDK's helpers: a query value URL-encoded in UTF-8.
package com.nd.smartcan.content.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Utils {

    private Utils() {
    }

    public static String urlEncode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
