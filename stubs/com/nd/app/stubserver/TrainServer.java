// Stand-in for the training-certification service (port 18086): trainings with their registration
// type, time windows, seats, unlock rule, courses, exams and pre-trains, and per user the enrolment,
// progress and unlock state; seeded from stubs/data/train_server.json. Enrolment checks the window,
// the seats, the lock and the registration type; a spent e-coin certificate unlocks a training.
package com.nd.app.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrainServer extends StubHttp {

    public static final int PORT = 18086;

    private final Map<String, Map<String, Object>> mTrains = new LinkedHashMap<>();
    /** train id → user id → enrolment (regist_status, hours, last course, passed). */
    private final Map<String, Map<String, Map<String, Object>>> mEnrolments = new HashMap<>();
    /** "trainId|userId" of the trainings unlocked with an e-coin certificate. */
    private final Set<String> mCoinUnlocks = new HashSet<>();

    public TrainServer() throws IOException {
        super(PORT);
        for (Map<String, Object> train : list(readSeed("train_server.json"), "trainings")) {
            String id = str(train, "id");
            mTrains.put(id, train);
            Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
            for (Map<String, Object> enrolment : list(train, "enrolments")) {
                byUser.put(str(enrolment, "user_id"), enrolment);
                if (Boolean.TRUE.equals(enrolment.get("coin_unlocked"))) {
                    mCoinUnlocks.add(id + "|" + str(enrolment, "user_id"));
                }
            }
            mEnrolments.put(id, byUser);
        }
    }

    /** A certificate was spent on this training by this user (told by the voucher gateway). */
    public synchronized void unlockWithCoin(String trainId, String userId) {
        if (!mTrains.containsKey(trainId)) {
            throw new HttpError(404, "TRAIN_NOT_FOUND", "No training " + trainId);
        }
        mCoinUnlocks.add(trainId + "|" + userId);
    }

    @Override
    protected Object route(Request r) throws IOException {
        String[] p = r.path;
        if (p.length == 2 && p[1].equals("server_time")) {
            Map<String, Object> time = new LinkedHashMap<>();
            time.put("server_time", System.currentTimeMillis());
            return time;
        }
        if (p.length < 3 || !p[1].equals("trains")) {
            throw new HttpError(404, "NOT_FOUND", "No such resource");
        }
        Map<String, Object> train = mTrains.get(p[2]);
        if (train == null) {
            throw new HttpError(404, "TRAIN_NOT_FOUND", "No training " + p[2]);
        }
        String what = p.length > 3 ? p[3] : "";
        if (r.method.equals("POST") && what.equals("enroll")) {
            return enroll(train, userId(r));
        }
        switch (what) {
            case "":
                return intro(train);
            case "progress":
                return progress(train, userId(r));
            case "unlock_info":
                return unlockInfo(train, userId(r));
            case "pre_trains":
                return preTrains(train, userId(r));
            case "courses":
                List<Map<String, Object>> courses = new ArrayList<>();
                for (Map<String, Object> c : list(train, "courses")) {
                    Map<String, Object> course = new LinkedHashMap<>();
                    course.put("course_id", str(c, "course_id"));
                    course.put("title", str(c, "title"));
                    courses.add(course);
                }
                return courses;
            case "exams":
                return list(train, "exams");
            default:
                throw new HttpError(404, "NOT_FOUND", "No such resource");
        }
    }

    private int userCount(String trainId) {
        int count = 0;
        for (Map<String, Object> e : mEnrolments.get(trainId).values()) {
            if (num(e, "regist_status") == 2) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> intro(Map<String, Object> train) {
        Map<String, Object> intro = new LinkedHashMap<>();
        for (String key : new String[]{"id", "title", "cover_url", "attention", "regist_start_time",
                "regist_end_time", "study_start_time", "study_end_time"}) {
            intro.put(key, str(train, key));
        }
        for (String key : new String[]{"regist_type", "regist_num_limit", "unlock_criteria", "study_time_limit_type",
                "study_days", "require_course_count", "option_course_count"}) {
            intro.put(key, num(train, key));
        }
        for (String key : new String[]{"require_hour", "option_hour", "demand_require_hour", "demand_option_hour"}) {
            intro.put(key, dbl(train, key));
        }
        intro.put("exam_count", list(train, "exams").size());
        intro.put("user_count", userCount(str(train, "id")));
        return intro;
    }

    private Map<String, Object> progress(Map<String, Object> train, String userId) {
        Map<String, Object> e = mEnrolments.get(str(train, "id")).get(userId);
        Map<String, Object> progress = new LinkedHashMap<>();
        double demandRequire = dbl(train, "demand_require_hour");
        double demandOption = dbl(train, "demand_option_hour");
        double finishRequire = e == null ? 0 : dbl(e, "finish_require_hour");
        double finishOption = e == null ? 0 : dbl(e, "finish_option_hour");
        progress.put("regist_status", e == null ? -1 : num(e, "regist_status"));
        progress.put("last_study_course_id", e == null ? null : e.get("last_study_course_id"));
        progress.put("last_study_course_name", e == null ? null : e.get("last_study_course_name"));
        progress.put("demand_course_hour", demandRequire + demandOption);
        progress.put("finish_demand_course_hour",
                Math.min(finishRequire, demandRequire) + Math.min(finishOption, demandOption));
        progress.put("finish_require_hour", finishRequire);
        progress.put("finish_option_hour", finishOption);
        return progress;
    }

    private boolean passed(String trainId, String userId) {
        Map<String, Object> e = mEnrolments.containsKey(trainId) ? mEnrolments.get(trainId).get(userId) : null;
        return e != null && Boolean.TRUE.equals(e.get("passed"));
    }

    private boolean preTrainsPassed(Map<String, Object> train, String userId) {
        for (Object id : (List<?>) train.getOrDefault("pre_train_ids", new ArrayList<>())) {
            if (!passed(String.valueOf(id), userId)) {
                return false;
            }
        }
        return true;
    }

    private boolean unlocked(Map<String, Object> train, String userId) {
        boolean coin = mCoinUnlocks.contains(str(train, "id") + "|" + userId);
        boolean pre = preTrainsPassed(train, userId);
        switch (num(train, "unlock_criteria")) {
            case 0:
                return true;
            case 1:
                return coin;
            case 2:
                return coin || pre;
            default:
                return coin && pre;
        }
    }

    private Map<String, Object> unlockInfo(Map<String, Object> train, String userId) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("unlock_status", unlocked(train, userId) ? 1 : 0);
        info.put("coin_use_status", mCoinUnlocks.contains(str(train, "id") + "|" + userId) ? 1 : 0);
        info.put("pre_train_status", preTrainsPassed(train, userId) ? 1 : 0);
        return info;
    }

    private List<Map<String, Object>> preTrains(Map<String, Object> train, String userId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object id : (List<?>) train.getOrDefault("pre_train_ids", new ArrayList<>())) {
            Map<String, Object> pre = mTrains.get(String.valueOf(id));
            if (pre == null) {
                continue;
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("id", str(pre, "id"));
            detail.put("title", str(pre, "title"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("pre_tain_detail", detail);
            item.put("user_train_status", passed(str(pre, "id"), userId) ? 1 : 0);
            result.add(item);
        }
        return result;
    }

    private String enroll(Map<String, Object> train, String userId) {
        String id = str(train, "id");
        Map<String, Object> e = mEnrolments.get(id).get(userId);
        if (e != null && (num(e, "regist_status") == 0 || num(e, "regist_status") == 2)) {
            throw new HttpError(409, "ALREADY_ENROLLED", "Already enrolled");
        }
        int type = num(train, "regist_type");
        if (type == 3) {
            throw new HttpError(400, "OFFLINE_REGISTER", "This training is registered offline");
        }
        if (!unlocked(train, userId)) {
            throw new HttpError(403, "TRAIN_LOCKED", "The training is locked");
        }
        long now = System.currentTimeMillis();
        if (type != 0) {
            long start = time(str(train, "regist_start_time"));
            long end = time(str(train, "regist_end_time"));
            if (now < start || (end != 0 && now >= end)) {
                throw new HttpError(400, "NOT_IN_REGIST_TIME", "Not in the registration time");
            }
            int limit = num(train, "regist_num_limit");
            if (limit > 0 && userCount(id) >= limit) {
                throw new HttpError(400, "NO_SEATS", "No seats left");
            }
        }
        if (e == null) {
            e = new LinkedHashMap<>();
            e.put("user_id", userId);
            mEnrolments.get(id).put(userId, e);
        }
        e.put("regist_status", type == 2 ? 0 : 2);
        return type == 2 ? "pending" : "accepted";
    }
}
