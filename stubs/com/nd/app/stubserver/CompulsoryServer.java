// Stand-in for the compulsory-course service (port 18089) of the e-learning compulsory screen: keeps
// each user's tasks, recommended banners and study records, seeded from
// stubs/data/compulsory_server.json (study days given as days before the start). Answers the task
// state (which tab to show, from the user's unfinished tasks), the banners in their sort order, and
// the study statistics of a time range (distinct days, minutes, distinct courses); serves the
// banner images and pages of stubs/data/compulsory/.
package com.nd.app.stubserver;

import java.io.File;
import java.io.IOException;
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

public class CompulsoryServer extends StubHttp {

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

    private final Map<String, UserData> mUsers = new LinkedHashMap<>();

    static final class UserData {
        final List<Map<String, Object>> tasks = new ArrayList<>();
        final List<Map<String, Object>> banners = new ArrayList<>();
        /** study records: time (ms), minutes, course_id */
        final List<Map<String, Object>> studyRecords = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public CompulsoryServer() throws IOException {
        super(PORT);
        Map<String, Object> seed = readSeed("compulsory_server.json");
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

    @Override
    protected Object route(Request r) {
        if (!"GET".equals(r.method)) {
            throw new HttpError(405, "INVALID_ARGUMENT", "Only GET is served");
        }
        String[] p = r.path;
        // v1/files/{name}: the banner images and pages
        if (p.length == 3 && p[1].equals("files")) {
            File file = new File(DATA_DIR, p[2]);
            if (file.getName().contains("..") || !file.isFile()) {
                throw new HttpError(404, "NOT_FOUND", "No such file");
            }
            return file;
        }
        // v1/users/{user_id}/task_state | recommends_banners | study_stat
        if (p.length != 4 || !p[1].equals("users")) {
            throw new HttpError(404, "NOT_FOUND", "No such resource");
        }
        p = new String[] {p[2], p[3]};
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
                return studyStat(user, longParam(r.query, "start_time"), longParam(r.query, "end_time"));
            default:
                throw new HttpError(404, "NOT_FOUND", "No such resource");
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
            throw new HttpError(400, "INVALID_ARGUMENT", "start_time is after end_time");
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

    private static long longParam(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) {
            throw new HttpError(400, "INVALID_ARGUMENT", name + " is required");
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "INVALID_ARGUMENT", name + " must be a number");
        }
    }
}
