// Stand-in for the e-learning course service (and its organization/project lookup): a local HTTP server
// on 127.0.0.1 keeping courses, their catalogues, resources, enrolled users and organizations, seeded
// from courses.json beside this file. Lists are paged (offset/limit) and filtered for real; resource
// files are served in chunks (with Range support), a resource's chunk_delay_ms apart (50 by default), so
// that downloads take a moment.
package com.nd.stubserver.course;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CourseServer {

    public static final int PORT = 18083;
    private static final int CHUNK = 16 * 1024;
    private static final long CHUNK_DELAY_MS = 50;

    private final ObjectMapper mMapper = new ObjectMapper();
    private final Map<String, ObjectNode> mCourses = new LinkedHashMap<>();
    private final Map<String, ObjectNode> mUsers = new LinkedHashMap<>();
    private final Map<String, List<String>> mEnrolments = new HashMap<>();
    private final Map<String, ObjectNode> mResources = new HashMap<>();
    private final Map<String, JsonNode> mCatalogs = new HashMap<>();
    private final Map<String, JsonNode> mOrganizations = new HashMap<>();
    private final Map<String, AtomicInteger> mDownloads = new HashMap<>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;
    private String mBaseUrl;

    public CourseServer() throws IOException {
        JsonNode root = mMapper.readTree(dataFile());
        for (JsonNode course : root.get("courses")) {
            mCourses.put(course.get("id").asText(), (ObjectNode) course);
        }
        for (JsonNode user : root.get("users")) {
            mUsers.put(user.get("user_id").asText(), (ObjectNode) user);
        }
        Iterator<Map.Entry<String, JsonNode>> enrolments = root.get("enrolments").fields();
        while (enrolments.hasNext()) {
            Map.Entry<String, JsonNode> e = enrolments.next();
            List<String> ids = new ArrayList<>();
            for (JsonNode id : e.getValue()) {
                ids.add(id.asText());
            }
            mEnrolments.put(e.getKey(), ids);
        }
        for (JsonNode resource : root.get("resources")) {
            mResources.put(resource.get("uuid").asText(), (ObjectNode) resource);
        }
        Iterator<Map.Entry<String, JsonNode>> catalogs = root.get("catalogs").fields();
        while (catalogs.hasNext()) {
            Map.Entry<String, JsonNode> e = catalogs.next();
            mCatalogs.put(e.getKey(), e.getValue());
        }
        Iterator<Map.Entry<String, JsonNode>> orgs = root.get("organizations").fields();
        while (orgs.hasNext()) {
            Map.Entry<String, JsonNode> e = orgs.next();
            mOrganizations.put(e.getKey(), e.getValue());
        }
    }

    private static File dataFile() {
        String base = System.getProperty("basedir", ".");
        return new File(base, "stubs/com/nd/stubserver/course/courses.json");
    }

    /**
     * Binds 127.0.0.1:PORT, waiting up to two minutes while another run of the tests on this machine
     * still holds the port.
     */
    public void start() throws IOException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        mBaseUrl = "http://127.0.0.1:" + PORT;
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /**
     * @return how often the file of this resource was fetched
     */
    public int getDownloadCount(String resourceId) {
        AtomicInteger count = mDownloads.get(resourceId);
        return count == null ? 0 : count.get();
    }

    /**
     * @return how many requests asked for a path starting with pathPrefix
     */
    public int getRequestCount(String pathPrefix) {
        int count = 0;
        synchronized (mRequests) {
            for (String path : mRequests) {
                if (path.startsWith(pathPrefix)) {
                    count++;
                }
            }
        }
        return count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        mRequests.add(exchange.getRequestURI().getPath());
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (!"GET".equals(exchange.getRequestMethod()) || path.length < 2 || !"v1".equals(path[0])) {
                sendError(exchange, 404, "Not found");
            } else if ("courses".equals(path[1]) && path.length == 2) {
                listCourses(exchange, query);
            } else if ("courses".equals(path[1]) && path.length == 3) {
                getCourse(exchange, path[2]);
            } else if ("courses".equals(path[1]) && path.length == 4 && "catalogs".equals(path[3])) {
                getCatalog(exchange, path[2]);
            } else if ("courses".equals(path[1]) && path.length == 4 && "users".equals(path[3])) {
                listUsers(exchange, path[2], query);
            } else if ("resources".equals(path[1]) && path.length == 4 && "file".equals(path[3])) {
                sendFile(exchange, path[2]);
            } else if ("organizations".equals(path[1]) && path.length == 4 && "projects".equals(path[3])) {
                getProjects(exchange, path[2]);
            } else {
                sendError(exchange, 404, "Not found");
            }
        } catch (NumberFormatException e) {
            sendError(exchange, 400, "Bad paging: " + e.getMessage());
        } catch (IOException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private void listCourses(HttpExchange exchange, Map<String, String> query) throws IOException {
        String keyword = query.get("keyword");
        List<JsonNode> matches = new ArrayList<>();
        for (ObjectNode course : mCourses.values()) {
            if (keyword == null || course.get("title").asText().toLowerCase().contains(keyword.toLowerCase())) {
                matches.add(course);
            }
        }
        sendPage(exchange, matches, query);
    }

    private void getCourse(HttpExchange exchange, String courseId) throws IOException {
        ObjectNode course = mCourses.get(courseId);
        if (course == null) {
            sendError(exchange, 404, "Course not found");
        } else {
            sendJson(exchange, 200, course);
        }
    }

    private void getCatalog(HttpExchange exchange, String courseId) throws IOException {
        ObjectNode course = mCourses.get(courseId);
        if (course == null) {
            sendError(exchange, 404, "Course not found");
            return;
        }
        JsonNode catalog = mCatalogs.get(courseId);
        if (catalog == null) {
            ObjectNode empty = mMapper.createObjectNode();
            empty.put("id", courseId);
            empty.put("title", course.get("title").asText());
            empty.putArray("children");
            empty.putArray("resources");
            sendJson(exchange, 200, empty);
        } else {
            sendJson(exchange, 200, expand(catalog));
        }
    }

    /**
     * The stored catalogue names its resources by id; the answer carries the resources themselves.
     */
    private JsonNode expand(JsonNode node) {
        ObjectNode out = mMapper.createObjectNode();
        out.put("id", node.get("id").asText());
        out.put("title", node.get("title").asText());
        ArrayNode children = out.putArray("children");
        for (JsonNode child : node.get("children")) {
            children.add(expand(child));
        }
        ArrayNode resources = out.putArray("resources");
        for (JsonNode id : node.get("resources")) {
            ObjectNode resource = mResources.get(id.asText()).deepCopy();
            resource.remove("content");
            resource.put("url", mBaseUrl + "/v1/resources/" + id.asText() + "/file");
            resources.add(resource);
        }
        return out;
    }

    private void listUsers(HttpExchange exchange, String courseId, Map<String, String> query) throws IOException {
        if (!mCourses.containsKey(courseId)) {
            sendError(exchange, 404, "Course not found");
            return;
        }
        List<JsonNode> users = new ArrayList<>();
        List<String> ids = mEnrolments.containsKey(courseId) ? mEnrolments.get(courseId) : Collections.<String>emptyList();
        for (String id : ids) {
            users.add(mUsers.get(id));
        }
        sendPage(exchange, users, query);
    }

    private void getProjects(HttpExchange exchange, String orgId) throws IOException {
        JsonNode items = mOrganizations.get(orgId);
        if (items == null) {
            sendError(exchange, 404, "Organization not found");
            return;
        }
        ObjectNode body = mMapper.createObjectNode();
        body.set("items", items);
        sendJson(exchange, 200, body);
    }

    private void sendFile(HttpExchange exchange, String resourceId) throws IOException {
        ObjectNode resource = mResources.get(resourceId);
        if (resource == null || !resource.has("size") && !resource.has("content")) {
            sendError(exchange, 404, "Resource file not found");
            return;
        }
        byte[] bytes = content(resource);
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from > bytes.length) {
            sendError(exchange, 416, "Range not satisfiable");
            return;
        }
        mDownloads.computeIfAbsent(resourceId, k -> new AtomicInteger()).incrementAndGet();
        exchange.getResponseHeaders().set("Content-Type",
                resource.has("content") ? "text/html; charset=utf-8" : "video/mp4");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        long delay = resource.has("chunk_delay_ms") ? resource.get("chunk_delay_ms").asLong() : CHUNK_DELAY_MS;
        OutputStream out = exchange.getResponseBody();
        for (int off = from; off < bytes.length; off += CHUNK) {
            out.write(bytes, off, Math.min(CHUNK, bytes.length - off));
            out.flush();
            if (off + CHUNK < bytes.length) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * A document's file is its HTML; a video's is `size` bytes made from its id.
     */
    private static byte[] content(ObjectNode resource) {
        if (resource.has("content")) {
            return resource.get("content").asText().getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[resource.get("size").asInt()];
        byte[] seed = resource.get("uuid").asText().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (seed[i % seed.length] + i);
        }
        return bytes;
    }

    private void sendPage(HttpExchange exchange, List<JsonNode> all, Map<String, String> query) throws IOException {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 20;
        if (offset < 0 || limit <= 0) {
            sendError(exchange, 400, "offset must be 0 or more and limit more than 0");
            return;
        }
        ObjectNode body = mMapper.createObjectNode();
        body.put("total", all.size());
        ArrayNode items = body.putArray("items");
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            items.add(all.get(i));
        }
        sendJson(exchange, 200, body);
    }

    private void sendError(HttpExchange exchange, int code, String message) throws IOException {
        ObjectNode body = mMapper.createObjectNode();
        body.put("code", code);
        body.put("message", message);
        sendJson(exchange, code, body);
    }

    private void sendJson(HttpExchange exchange, int code, JsonNode body) throws IOException {
        byte[] bytes = mMapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
