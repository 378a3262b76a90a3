// Stand-in support for the local servers of stubs/ (training, voucher gateway, evaluation, compulsory
// courses): a small JDK HttpServer on 127.0.0.1 with JSON in and out (Jackson) or a file out, query
// parsing and the ISO time format the services use.
package com.nd.app.stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public abstract class StubHttp {

    public static final ObjectMapper MAPPER = new ObjectMapper();

    /** Thrown by a route to answer with an HTTP error and a {code, message} body. */
    public static class HttpError extends RuntimeException {
        final int status;
        final String code;

        public HttpError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request as the routes see it. */
    public static class Request {
        public final String method;
        public final String[] path;
        public final Map<String, String> query;
        public final byte[] body;
        /** The request's headers, names in lower case (first value of each). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String[] path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }

        public int intParam(String name, int def) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> json() throws IOException {
            return body.length == 0 ? Collections.<String, Object>emptyMap() : MAPPER.readValue(body, Map.class);
        }
    }

    /** A route's answer that is an HTML page. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private HttpServer mServer;
    private final int mPort;

    protected StubHttp(int port) {
        mPort = port;
    }

    public int getPort() {
        return mPort;
    }

    public synchronized void start() throws IOException {
        if (mServer != null) {
            return;
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** Answers one request: the JSON of the returned value, or the error. */
    protected abstract Object route(Request request) throws IOException;

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String[] path = rawPath.replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i], "UTF-8");
            }
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), readAll(exchange.getRequestBody()));
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(java.util.Locale.ROOT), header.getValue().get(0));
            }
            synchronized (this) {
                result = route(request);
            }
        } catch (HttpError e) {
            status = e.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            result = error;
        } catch (RuntimeException e) {
            status = 500;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", "INTERNAL_SERVER_ERROR");
            error.put("message", String.valueOf(e));
            result = error;
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (result instanceof File) {
            // a file of the service (image or page) is sent as it is
            out = java.nio.file.Files.readAllBytes(((File) result).toPath());
            type = ((File) result).getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        } else if (result instanceof Page) {
            out = ((Page) result).html.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            out = MAPPER.writeValueAsBytes(result);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    query.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ seed data

    /** Reads a data file of stubs/data/ (the working folder is the project's). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> readSeed(String name) throws IOException {
        return MAPPER.readValue(new File("stubs/data/" + name), Map.class);
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new java.util.ArrayList<Map<String, Object>>();
    }

    protected static String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    protected static int num(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    protected static double dbl(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    // ------------------------------------------------------------------ time

    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** Milliseconds of an ISO time of the services; 0 for an empty one. */
    public static long time(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(value).getTime();
        } catch (ParseException e) {
            throw new HttpError(500, "BAD_SEED_TIME", value);
        }
    }

    public static String format(long millis) {
        return new SimpleDateFormat(TIME_FORMAT).format(new java.util.Date(millis));
    }

    protected static String userId(Request request) {
        String uid = request.param("user_id");
        if (uid == null || uid.isEmpty()) {
            throw new HttpError(401, "UNAUTHORIZED", "No user");
        }
        return uid;
    }
}
