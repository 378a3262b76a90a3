/*
 * Builds one shared Retrofit client for the course service and hands out its CourseApi through
 * static getters. setHost must run before init, because init reads the host only once to choose
 * the endpoint: a non-empty host wins, and otherwise the platform's base URL is used. init also
 * sets the Jackson converter to ignore unknown JSON fields and installs CourseErrorHandler, which
 * turns network and HTTP failures into ShowToastException with text ready to show. Every getter
 * returns null until init has run.
 */
package com.nd.hy.android.elearning.course.data;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.elearning.R;
import com.nd.hy.android.elearning.course.data.config.CoursePlatform;
import com.nd.hy.android.elearning.course.data.exception.ShowToastException;
import com.nd.hy.android.elearning.course.data.service.api.CourseApi;

import java.util.Map;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.converter.JacksonConverter;

/**
 * 课程服务客户端：按环境（或组件配置的 host）建立 REST 接口
 */
public class EleCourseClient {

    private static String sHost;
    private static Context sContext;
    private static String sBaseUrl;
    private static RestAdapter sRestAdapter;
    private static CourseApi sCourseApi;

    /**
     * 组件配置的服务地址，非空时取代环境地址；须在 init 前设置
     */
    public static void setHost(String host) {
        sHost = host;
    }

    public static void init(Context context, CoursePlatform platform, Client client, RequestInterceptor interceptor) {
        // The application context is kept so the error handler can load strings later without
        // holding on to an Activity.
        sContext = context.getApplicationContext();
        sBaseUrl = TextUtils.isEmpty(sHost) ? platform.getBaseUrl() : sHost;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        sRestAdapter = new RestAdapter.Builder()
                .setEndpoint(sBaseUrl)
                .setClient(client)
                .setRequestInterceptor(interceptor)
                .setConverter(new JacksonConverter(mapper))
                .setErrorHandler(new CourseErrorHandler())
                .build();
        sCourseApi = sRestAdapter.create(CourseApi.class);
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static RestAdapter getRestAdapter() {
        return sRestAdapter;
    }

    public static CourseApi getCourseApi() {
        return sCourseApi;
    }

    /**
     * 网络错误和服务端返回的错误信息都转为需要提示的 ShowToastException
     */
    static class CourseErrorHandler implements ErrorHandler {
        @Override
        public Throwable handleError(RetrofitError cause) {
            if (cause.getKind() == RetrofitError.Kind.NETWORK) {
                return new ShowToastException(sContext.getString(R.string.ele_course_network_error), cause);
            }
            if (cause.getKind() == RetrofitError.Kind.HTTP) {
                String message = null;
                try {
                    // An HTTP error body such as {"message":"course not found"} yields that text.
                    // A body without a string message, or one that cannot be read as a map (the
                    // conversion or the cast throws), falls back to the generic server error
                    // string.
                    Map body = (Map) cause.getBodyAs(Map.class);
                    message = body == null ? null : (String) body.get("message");
                } catch (RuntimeException e) {
                    message = null;
                }
                return new ShowToastException(TextUtils.isEmpty(message)
                        ? sContext.getString(R.string.ele_course_server_error) : message, cause);
            }
            // Conversion and unexpected errors pass through unchanged, so the subscriber receives
            // the original RetrofitError.
            return cause;
        }
    }
}
