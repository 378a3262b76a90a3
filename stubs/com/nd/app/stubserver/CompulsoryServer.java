// Stand-in for the compulsory-course service (port 18089) of the e-learning compulsory screen: keeps
// each user's tasks, recommended banners and study records, seeded from
// stubs/data/compulsory_server.json (study days given as days before the start). Answers the task
// state (which tab to show, from the user's unfinished tasks), the banners in their sort order, and
// the study statistics of a time range (distinct days, minutes, distinct courses); serves the
// banner images and pages of stubs/data/compulsory/.
package com.nd.app.stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CompulsoryServer {

    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    /** Task states answered by task_state. */
    static final int STATE_NO_TASK = 1;
    static final int STATE_TODAY = 2;
    static final int STATE_WEEKLY = 3;
    static final int STATE_LEARNING = 4;
    static final int STATE_NOT_STARTED = 5;
    static final int STATE_ALL_DONE = 6;

    private static final File DATA_DIR = new File("stubs/data/compulsory");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, UserData> mUsers = new LinkedHashMap<>();
    private HttpServer mServer;

    static final class UserData {
        final List<Map<String, Object>> tasks = new ArrayList<>();
        final List<Map<String, Object>> banners = new ArrayList<>();
        /** study records: time (ms), minutes, course_id */
        final List<Map<String, Object>> studyRecords = new ArrayList<>();
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @SuppressWarnings("unchecked")
    public CompulsoryServer() throws IOException {
        Map<String, Object> seed = MAPPER.readValue(new File("stubs/data/compulsory_server.json"), Map.class);
        Map<String, Object> users = (Map<String, Object>) seed.get("users");
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : users.entrySet()) {
            Map<String, Object> user = (Map<String, Object>) e.getValue();
            UserData data = new UserData();
            data.tasks.addAll((List<Map<String, Object>>) user.get("tasks"));
            data.banners.addAll((List<Map<String, Object>>) user.get("banners"));
            for (Map<String, Object> record : (List<Map<String, Object>>) user.get("study_records")) {
                Map<String, Object> r = new LinkedHashMap<>(record);
                r.put("time", now - TimeUnit.DAYS.toMillis(((Number) record.get("days_ago")).longValue()));
                data.studyRecords.add(r);
            }
            mUsers.put(e.getKey(), data);
        }
    }

    /**
     * Listens on 127.0.0.1:PORT; after stop() it can start again with the same data.
     */
    public synchronized void start() throws IOException {
        if (mServer != null) {
            return;
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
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

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                throw new HttpError(405, "Only GET is served");
            }
            if (path.startsWith("/v1/users/")) {
                body = MAPPER.writeValueAsBytes(route(path.substring("/v1/users/".length()).split("/"),
                        query(exchange.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/v1/files/")) {
                File file = new File(DATA_DIR, path.substring("/v1/files/".length()));
                if (file.getName().contains("..") || !file.isFile()) {
                    throw new HttpError(404, "No such file");
                }
                body = Files.readAllBytes(file.toPath());
                type = file.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
            } else {
                throw new HttpError(404, "No such resource");
            }
        } catch (HttpError e) {
            status = e.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", status == 404 ? "NOT_FOUND" : "INVALID_ARGUMENT");
            error.put("message", e.getMessage());
            body = MAPPER.writeValueAsBytes(error);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String[] p, Map<String, String> query) {
        // {user_id}/task_state | {user_id}/recommends_banners | {user_id}/study_stat
        if (p.length != 2) {
            throw new HttpError(404, "No such resource");
        }
        UserData user;
        synchronized (this) {
            user = mUsers.get(p[0]);
            if (user == null) {
                user = new UserData();
                mUsers.put(p[0], user);
            }
        }
        switch (p[1]) {
            case "task_state":
                return taskState(user);
            case "recommends_banners":
                return banners(user);
            case "study_stat":
                return studyStat(user, longParam(query, "start_time"), longParam(query, "end_time"));
            default:
                throw new HttpError(404, "No such resource");
        }
    }

    /**
     * No task at all: 1. Otherwise from the unfinished tasks: one due today 2, one due within a week 3,
     * one in progress 4, one not started 5; all finished or past due: 6.
     */
    static int taskState(UserData user) {
        if (user.tasks.isEmpty()) {
            return STATE_NO_TASK;
        }
        int state = STATE_ALL_DONE;
        for (Map<String, Object> task : user.tasks) {
            int due = ((Number) task.get("due_days")).intValue();
            int progress = ((Number) task.get("progress")).intValue();
            if (Boolean.TRUE.equals(task.get("finished")) || due < 0) {
                continue;
            }
            int s = due == 0 ? STATE_TODAY : due <= 7 ? STATE_WEEKLY
                    : progress > 0 ? STATE_LEARNING : STATE_NOT_STARTED;
            state = Math.min(state, s);
        }
        return state;
    }

    private List<Map<String, Object>> banners(UserData user) {
        List<Map<String, Object>> sorted = new ArrayList<>(user.banners);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare(((Number) a.get("sort")).intValue(), ((Number) b.get("sort")).intValue());
            }
        });
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> banner : sorted) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("banner_id", banner.get("banner_id"));
            item.put("channel", banner.get("channel"));
            item.put("title", banner.get("title"));
            item.put("link_id", banner.get("link_id"));
            item.put("logo_url", BASE_URL + "/v1/files/" + banner.get("image"));
            item.put("app_url", banner.get("app_url"));
            items.add(item);
        }
        return items;
    }

    /**
     * Records with start_time <= time <= end_time: distinct calendar days, total minutes, distinct courses.
     */
    static Map<String, Object> studyStat(UserData user, long start, long end) {
        if (start > end) {
            throw new HttpError(400, "start_time is after end_time");
        }
        Set<String> days = new HashSet<>();
        Set<Object> courses = new HashSet<>();
        int minutes = 0;
        Calendar calendar = Calendar.getInstance();
        for (Map<String, Object> record : user.studyRecords) {
            long time = ((Number) record.get("time")).longValue();
            if (time < start || time > end) {
                continue;
            }
            calendar.setTimeInMillis(time);
            days.add(calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR));
            courses.add(record.get("course_id"));
            minutes += ((Number) record.get("minutes")).intValue();
        }
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("study_days", days.size());
        stat.put("total_study_minutes", minutes);
        stat.put("study_course", courses.size());
        return stat;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    private static long longParam(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) {
            throw new HttpError(400, name + " is required");
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " must be a number");
        }
    }
}
