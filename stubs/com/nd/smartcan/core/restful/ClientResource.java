// Stand-in for the smartcan REST SDK's client: one request to a URL over HttpURLConnection, JSON
// (Jackson) in and out; an HTTP error becomes a ResourceException with the server's {code, message};
// a ${name} argument of the URL (e.g. ${ContentBaseUrl}) is the app config's setting of that name.
package com.nd.smartcan.core.restful;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClientResource {

    private static final Pattern ARGUMENT = Pattern.compile("\\$\\{(\\w+)\\}");

    private final String mUrl;
    private int mConnectTimeout = 15000;
    private int mReadTimeout = 30000;
    private Object mContent;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public ClientResource(String url) {
        mUrl = url;
    }

    public void setConnectionTimeout(int millis) {
        mConnectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        mReadTimeout = millis;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /** The request body, written as JSON (a String as it is). */
    public void setContent(Object content) {
        mContent = content;
    }

    public String getUrl() {
        return mUrl;
    }

    public <T> T get(Class<T> clazz) throws ResourceException {
        return toObject(request("GET"), clazz);
    }

    public <T> T post(Class<T> clazz) throws ResourceException {
        return toObject(request("POST"), clazz);
    }

    public <T> T put(Class<T> clazz) throws ResourceException {
        return toObject(request("PUT"), clazz);
    }

    public String get() throws ResourceException {
        return request("GET");
    }

    public String post() throws ResourceException {
        return request("POST");
    }

    public String put() throws ResourceException {
        return request("PUT");
    }

    public String delete() throws ResourceException {
        return request("DELETE");
    }

    /**
     * @return url with each ${name} replaced by the property of that name of the first configured
     * component that sets it (the app config); an argument that none sets stays as it is
     */
    public static String resolveArguments(String url) {
        Matcher matcher = ARGUMENT.matcher(url);
        StringBuffer resolved = new StringBuffer();
        while (matcher.find()) {
            String value = matcher.group();
            for (ComponentBase component : AppFactory.instance().getComponents()) {
                if (component.getProperty(matcher.group(1)) != null) {
                    value = component.getProperty(matcher.group(1));
                    break;
                }
            }
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }

    private static <T> T toObject(String body, Class<T> clazz) throws ResourceException {
        if (clazz == String.class) {
            return clazz.cast(body);
        }
        return body == null || body.isEmpty() ? null : ClientResourceUtils.stringToObj(body, clazz);
    }

    protected String request(String method) throws ResourceException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolveArguments(mUrl)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Accept-Language", ClientResourceUtils.getAppMafAcceptLanguage());
            // signed with the signed-in user's token, as the REST SDK signs its requests
            com.nd.smartcan.accountclient.CurrentUser user = com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUser();
            if (user != null && user.getMacToken() != null) {
                connection.setRequestProperty("Authorization", "MAC id=\"" + user.getMacToken().getAccessToken() + "\"");
            }
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mContent != null || "POST".equals(method) || "PUT".equals(method)) {
                byte[] body = mContent == null ? new byte[0]
                        : (mContent instanceof String ? (String) mContent
                        : ClientResourceUtils.turnObjectToJsonParams(mContent)).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            if (code >= 400) {
                ExtraErrorInfo info = null;
                try {
                    Map<?, ?> error = ClientResourceUtils.getMapper().readValue(text, Map.class);
                    info = new ExtraErrorInfo(String.valueOf(error.get("code")), String.valueOf(error.get("message")));
                } catch (IOException | RuntimeException ignored) {
                    // not a JSON error body
                }
                throw new ResourceException(new Status(code, info != null ? info.getMessage() : text), info);
            }
            return text;
        } catch (IOException e) {
            throw new ResourceException(new Status(-1, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
