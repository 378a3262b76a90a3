package com.nd.social.nnv.lib.util;

import com.nd.smartcan.core.restful.ClientResourceUtils;

public class Utils {

    private Utils(){

    }

    public static String getLanguage() {
        return ClientResourceUtils.getAppMafAcceptLanguage();
    }

    /**
     * Sets the language query parameter to the current app language and returns the URL; null
     * returns null. Example: "a?x=1" becomes "a?x=1&language=" plus the language.
     */
    public static String addLanguage(String url) {

        String tmp, tmp1;

        if (url == null){
            url = null;
        }else if (!url.contains("language=")){

            if (url.contains("?")){
                url = url + "&language="+ getLanguage();
            }else {
                url = url + "?language="+ getLanguage();
            }

        }else {
            // Keeps the text before "language=" and, on the next branch, everything from the next
            // "&" on, so only the old value is replaced and later parameters survive.
            tmp = url.substring(0,url.indexOf("language="));
            tmp1 = url.substring(url.indexOf("language="),url.length());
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
}
