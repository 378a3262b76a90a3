// Stand-in for the AppFactory host framework: a parsed page address "cmp://<componentId>/<pageName>?k=v&...".
package com.nd.smartcan.appfactory.vm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageUri {

    private final String mPageUrl;
    private String mProtocol = "";
    private String mPlugin = "";
    private String mPageName = "";
    private final Map<String, String> mParam = new LinkedHashMap<>();

    public PageUri(String pageUrl) {
        mPageUrl = pageUrl == null ? "" : pageUrl;
        parse(mPageUrl);
    }

    private void parse(String url) {
        String rest = url;
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd >= 0) {
            mProtocol = rest.substring(0, schemeEnd);
            rest = rest.substring(schemeEnd + 3);
        }

        String query = null;
        int queryStart = rest.indexOf('?');
        if (queryStart >= 0) {
            query = rest.substring(queryStart + 1);
            rest = rest.substring(0, queryStart);
        }

        // The first path segment names the component; everything after it is the page name.
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            mPlugin = rest.substring(0, slash);
            mPageName = rest.substring(slash + 1);
        } else {
            mPlugin = rest;
        }

        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq >= 0) {
                    mParam.put(pair.substring(0, eq), pair.substring(eq + 1));
                } else {
                    mParam.put(pair, "");
                }
            }
        }
    }

    /**
     * @return the scheme, e.g. "cmp"; empty when the url has none
     */
    public String getProtocol() {
        return mProtocol;
    }

    /**
     * @return the component id (host part of the url)
     */
    public String getPlugin() {
        return mPlugin;
    }

    /**
     * @return the page name (path after the component id, without the query); never null
     */
    public String getPageName() {
        return mPageName;
    }

    /**
     * @return the whole url as given
     */
    public String getPageUrl() {
        return mPageUrl;
    }

    /**
     * @return the query parameters with their raw (still encoded) values
     */
    public Map<String, String> getParam() {
        return mParam;
    }

    /**
     * @return the URL-decoded value of the parameter, or null when absent
     */
    public String getParamHaveURLDecoder(String key) {
        String value = mParam.get(key);
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    @Override
    public String toString() {
        return mPageUrl;
    }
}
