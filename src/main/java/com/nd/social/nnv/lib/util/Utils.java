/*
 * Adds or replaces the language query parameter on a URL, using the value from
 * ClientResourceUtils. languageIndex finds an existing parameter so that addLanguage rewrites its
 * value in place instead of appending a second one.
 */
package com.nd.social.nnv.lib.util;

import com.nd.smartcan.core.restful.ClientResourceUtils;

public class Utils {

    private Utils(){

    }

    public static String getLanguage() {
        return ClientResourceUtils.getAppMafAcceptLanguage();
    }

    public static String addLanguage(String url) {

        String tmp, tmp1;

        if (url == null){
            url = null;
        }else if (languageIndex(url) == -1){

            if (url.contains("?")){
                url = url + "&language="+ getLanguage();
            }else {
                url = url + "?language="+ getLanguage();
            }

        }else {
            // Example: "a?language=en&x=1" gives start 2, tmp "a?" and tmp1 "language=en&x=1". The
            // part from the first '&' is kept, giving "a?language=<lang>&x=1". Without a '&',
            // everything after '=' is replaced.
            int start = languageIndex(url);
            tmp = url.substring(0,start);
            tmp1 = url.substring(start,url.length());
            if (tmp1.indexOf("&")!=-1){
                String tmp2 = tmp1.substring(tmp1.indexOf("&"),tmp1.length());
                url =  tmp+"language="+getLanguage()+tmp2;
            }else if (tmp1.contains("=")){
                tmp1 = tmp1.substring(0,tmp1.indexOf("=")+1);
                url = tmp + tmp1+getLanguage();
            }

        }

        return url;

    }

    /**
     * Returns where "language=" begins, just past the '?' or '&' before it, taking the earlier of
     * the two matches; returns -1 when neither is found.
     */
    private static int languageIndex(String url) {
        if (url.startsWith("language=")) {
            return 0;
        }
        int q = url.indexOf("?language=");
        int a = url.indexOf("&language=");
        if (q == -1 || (a != -1 && a < q)) {
            q = a;
        }
        return q == -1 ? -1 : q + 1;
    }
}
