/*
 * Dagger module that assembles the Retrofit client for the course API: singleton providers for the
 * Jackson converter, Android logger, header interceptor, OkHttp client and error handler all feed
 * provideClientApi, which builds a RestAdapter on the resolved endpoint and creates the ClientApi
 * proxy. The endpoint is read only when ClientApi is first provided, so a later change to the
 * component host or PLATFORM does not reach the singleton already built.
 */
package com.nd.sdp.android.opencourses.inject.module;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.sdp.android.opencourses.common.AppFactoryConf;
import com.nd.sdp.android.opencourses.excption.BasicErrorHandler;
import com.nd.sdp.android.opencourses.protocol.ClientApi;
import com.nd.sdp.android.opencourses.service.impl.UcManager;
import com.nd.sdp.android.opencourses.utils.StringUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.JacksonConverter;

@Module
public class DataClientModule {

    private static final String TAG = "OpenCourses";
    /**
     * Id used to look up this module's component configuration for a host override.
     */
    private static final String COMPONENT_ID = "com.nd.sdp.component.open-courses";
    /**
     * 组件配置中的请求地址属性
     */
    private static final String PROPERTY_HOST = "host";
    private static final String HEADER_APP_KEY = "X-App-Key";

    public DataClientModule() {
    }

    @Provides
    @Singleton
    Converter provideConverter() {
        return new JacksonConverter(ObjectMapperUtils.getMapperInstance());
    }

    @Provides
    @Singleton
    RestAdapter.Log providerLog() {
        return new AndroidLog(TAG);
    }

    /**
     * 带上学院的 app key；已登录时带上用户的 MAC token
     */
    @Provides
    @Singleton
    RequestInterceptor provideRequestInterceptor() {
        // Runs on every request, so login state and token are read fresh each time rather than
        // captured when the interceptor is created.
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                String appKey = AppFactoryConf.getAppKey();
                // The header is skipped when the app key is null or empty.
                if (!StringUtils.isEmpty(appKey)) {
                    request.addHeader(HEADER_APP_KEY, appKey);
                }
                if (UcManager.isUserLogin()) {
                    // The token is wrapped in quotes, e.g. token abc gives MAC id="abc".
                    request.addHeader("Authorization", "MAC id=\"" + UcManager.getUserToken() + "\"");
                }
            }
        };
    }

    @Provides
    @Singleton
    Client provideClient() {
        return new OkClient(new OkHttpClient());
    }

    @Provides
    @Singleton
    ErrorHandler provideErrorHandler() {
        return new BasicErrorHandler();
    }

    @Provides
    @Singleton
    ClientApi provideClientApi(Converter converter, RestAdapter.Log log, RequestInterceptor requestInterceptor,
                               Client client, ErrorHandler errorHandler) {
        return new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .setConverter(converter)
                .setLog(log)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor)
                .setClient(client)
                .setErrorHandler(errorHandler)
                .build()
                .create(ClientApi.class);
    }

    /**
     * 组件配置了 host 时以它为请求地址，否则取运行环境的地址
     */
    private static String getEndpoint() {
        ComponentBase component = AppFactory.instance().getComponent(COMPONENT_ID);
        // A missing component and a missing host property both fall back to the platform base url;
        // an empty host string is still used as it is.
        String host = component != null ? component.getProperty(PROPERTY_HOST) : null;
        return host != null ? host : DataLayerModule.PLATFORM.getBaseUrl();
    }
}
