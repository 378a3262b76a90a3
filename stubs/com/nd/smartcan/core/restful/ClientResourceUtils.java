// Stand-in for the smartcan REST SDK's helpers: JSON to and from objects (Jackson) and the
// Accept-Language of the app's chosen language; the text of a network client's response.
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.appfactory.AppFactory;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Locale;

public final class ClientResourceUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ClientResourceUtils() {
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static <T> T stringToObj(String json, Class<T> clazz) throws ResourceException {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (IOException | RuntimeException e) {
            throw new ResourceException(new Status(-1, "Bad JSON: " + e.getMessage()));
        }
    }

    public static String turnObjectToJsonParams(Object object) throws ResourceException {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new ResourceException(new Status(-1, "Cannot write JSON: " + e.getMessage()));
        }
    }

    /**
     * @return the body of a response of the smartcan network client as text (UTF-8); null for no
     * response
     */
    public static String readFromInputStream(HttpResponse response) {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        try {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the app's language as an Accept-Language value, e.g. "en" or "zh-CN"
     */
    public static String getAppMafAcceptLanguage() {
        Locale locale = AppFactory.instance().getLanguageType().getLocale();
        return locale.getCountry().isEmpty() ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }
}
