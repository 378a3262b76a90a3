// Stand-in for the open-courses service, the search-tag service and the mutual hub's service (gateway
// hosts of the open-courses component, its search tags and the hub): a local HTTP server on 127.0.0.1
// that keeps courses, tag categories and hub channels in memory, seeded from opencourse-data.json beside
// this file (the courses are those of the course service). GET /v1/opencourses pages (0-based page_no),
// filters by status and tag ids (a course must carry every given tag) and sorts (sort_type 0 overall:
// recommend weight, 1 newest: created_at, 2 hottest: enrolment count); GET /v1/tags/categories lists the
// categories of a custom type; GET /v1/mutual/channels lists the channels (tabs) of a hub in the mutual
// frame's {code, msg, data} form. Every request is recorded, with its app key header.
package com.nd.stub.opencourse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class OpenCourseStubServer {

    public static final int PORT = 18084;
    public static final String DATA_FILE = "stubs/com/nd/stub/opencourse/opencourse-data.json";

    private static final int MAX_PAGE_SIZE = 100;
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static OpenCourseStubServer sRunning;

    private final ObjectMapper mMapper = new ObjectMapper();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> mAppKeys = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;
    private List<Map<String, Object>> mCategories;
    private List<Map<String, Object>> mCourses;
    private Map<String, Object> mHubChannels;

    /**
     * Starts the server on PORT with a fresh store read from DATA_FILE (restarts it when running).
     */
    public static synchronized void start() throws IOException {
        stop();
        OpenCourseStubServer server = new OpenCourseStubServer();
        server.load(new File(DATA_FILE));
        server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                OpenCourseStubServer running = sRunning;
                if (running != null) {
                    running.handle(exchange);
                } else {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                }
            }
        });
        server.mServer.setExecutor(Executors.newFixedThreadPool(2));
        server.mServer.start();
        sRunning = server;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    /**
     * @return the paths with query of the requests received since start, in order
     */
    public static synchronized List<String> getRequests() {
        return sRunning == null ? Collections.<String>emptyList() : new ArrayList<>(sRunning.mRequests);
    }

    /**
     * @return the app key header of each request since start ("" for none), in order
     */
    public static synchronized List<String> getAppKeys() {
        return sRunning == null ? Collections.<String>emptyList() : new ArrayList<>(sRunning.mAppKeys);
    }

    @SuppressWarnings("unchecked")
    private void load(File file) throws IOException {
        Map<String, Object> data = mMapper.readValue(file, Map.class);
        mHubChannels = (Map<String, Object>) data.get("mutual_channels");
        mCategories = (List<Map<String, Object>>) data.get("tag_categories");
        mCourses = Collections.synchronizedList(new ArrayList<>((List<Map<String, Object>>) data.get("courses")));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String appKey = exchange.getRequestHeaders().getFirst("X-App-Key");
        mRequests.add(path + (query != null ? "?" + query : ""));
        mAppKeys.add(appKey != null ? appKey : "");
        System.out.println("-- open-course server: " + exchange.getRequestMethod() + " " + path
                + (query != null ? "?" + query : "") + (appKey != null ? " (app key " + appKey + ")" : ""));
        Map<String, List<String>> params = parseQuery(query);
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("OPENCOURSE/METHOD_NOT_ALLOWED", "Only GET is served"));
            } else if ("/v1/opencourses".equals(path)) {
                send(exchange, 200, listCourses(params));
            } else if ("/v1/tags/categories".equals(path)) {
                send(exchange, 200, listCategories(first(params, "custom_type")));
            } else if ("/v1/mutual/channels".equals(path)) {
                String hub = first(params, "component");
                if (hub == null || !mHubChannels.containsKey(hub)) {
                    send(exchange, 404, hubEntry(404, "No hub named " + hub, null));
                } else {
                    send(exchange, 200, hubEntry(0, "", mHubChannels.get(hub)));
                }
            } else {
                send(exchange, 404, error("OPENCOURSE/NOT_FOUND", "No such resource: " + path));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, error("OPENCOURSE/INVALID_ARGUMENT", e.getMessage()));
        }
    }

    private Map<String, Object> listCourses(Map<String, List<String>> params) {
        int pageSize = intParam(params, "page_size", 20);
        int pageNo = intParam(params, "page_no", 0);
        int sortType = intParam(params, "sort_type", 0);
        String status = first(params, "status");
        if (pageSize < 1 || pageSize > MAX_PAGE_SIZE) {
            throw new IllegalArgumentException("page_size must be 1.." + MAX_PAGE_SIZE);
        }
        if (pageNo < 0) {
            throw new IllegalArgumentException("page_no must not be negative");
        }
        if (sortType < 0 || sortType > 2) {
            throw new IllegalArgumentException("sort_type must be 0, 1 or 2");
        }
        List<String> tagIds = params.containsKey("tag_ids") ? params.get("tag_ids") : Collections.<String>emptyList();

        List<Map<String, Object>> matched = new ArrayList<>();
        synchronized (mCourses) {
            for (Map<String, Object> course : mCourses) {
                if (status != null && !status.equals(String.valueOf(course.get("status")))) {
                    continue;
                }
                List<?> courseTags = (List<?>) course.get("tag_ids");
                if (courseTags == null || !courseTags.containsAll(tagIds)) {
                    continue;
                }
                matched.add(course);
            }
        }
        final String key = sortType == 0 ? "recommend" : sortType == 1 ? "created_at" : "enrolment_count";
        Collections.sort(matched, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(sortValue(b, key), sortValue(a, key));
                return c != 0 ? c : String.valueOf(a.get("id")).compareTo(String.valueOf(b.get("id")));
            }
        });

        List<Map<String, Object>> items = new ArrayList<>();
        int from = Math.min(pageNo * pageSize, matched.size());
        int to = Math.min(from + pageSize, matched.size());
        for (Map<String, Object> course : matched.subList(from, to)) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : new String[]{"id", "project_id", "title", "description", "cover_url", "enrolment_count"}) {
                item.put(field, course.get(field));
            }
            items.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", matched.size());
        result.put("items", items);
        return result;
    }

    private static long sortValue(Map<String, Object> course, String key) {
        Object value = course.get(key);
        if ("created_at".equals(key)) {
            try {
                return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(String.valueOf(value)).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private Map<String, Object> listCategories(String customType) {
        if (customType == null || customType.isEmpty()) {
            throw new IllegalArgumentException("custom_type is required");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> category : mCategories) {
            if (customType.equals(category.get("custom_type"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", category.get("id"));
                item.put("title", category.get("title"));
                item.put("tags", category.get("tags"));
                items.add(item);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", items);
        return result;
    }

    private static Map<String, Object> hubEntry(int code, String msg, Object data) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("code", code);
        entry.put("msg", msg);
        entry.put("data", data);
        return entry;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return error;
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = mMapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<String>> parseQuery(String query) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8.name());
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name());
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<>();
                params.put(name, values);
            }
            values.add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(Map<String, List<String>> params, String name, int defaultValue) {
        String value = first(params, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a number");
        }
    }
}
