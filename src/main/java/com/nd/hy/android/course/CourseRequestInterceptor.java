/*
 * Adds two headers to every Retrofit request: JSON as the accepted type and the default locale as
 * the language.
 */
package com.nd.hy.android.course;

import java.util.Locale;

import retrofit.RequestInterceptor;

/**
 * 课程请求公共头：数据格式与语言
 */
public class CourseRequestInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", "application/json");
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // A locale with language zh and country CN sends "zh-CN"; a locale without a country sends
        // just "zh".
        request.addHeader("Accept-Language", country.isEmpty()
                ? locale.getLanguage() : locale.getLanguage() + "-" + country);
    }
}
