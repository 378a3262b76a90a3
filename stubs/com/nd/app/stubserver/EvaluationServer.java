// Stand-in for the evaluation (rating) service (port 18088): the ratings of each target, seeded from
// stubs/data/evaluation_server.json; pages them newest first with the count, the average star and
// whether the asking user has rated, and records a user's one rating of a target.
package com.nd.app.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EvaluationServer extends StubHttp {

    public static final int PORT = 18088;

    /** target id → its ratings. */
    private final Map<String, List<Map<String, Object>>> mTargets = new LinkedHashMap<>();

    public EvaluationServer() throws IOException {
        super(PORT);
        for (Map<String, Object> target : list(readSeed("evaluation_server.json"), "targets")) {
            mTargets.put(str(target, "target_id"), new ArrayList<>(list(target, "evaluations")));
        }
    }

    @Override
    protected Object route(Request r) throws IOException {
        String[] p = r.path;
        // v1/targets/{target_id}/evaluations
        if (p.length != 4 || !p[1].equals("targets") || !p[3].equals("evaluations")) {
            throw new HttpError(404, "NOT_FOUND", "No such resource");
        }
        List<Map<String, Object>> evaluations = mTargets.get(p[2]);
        if (evaluations == null) {
            evaluations = new ArrayList<>();
            mTargets.put(p[2], evaluations);
        }
        if (r.method.equals("POST")) {
            return submit(evaluations, userId(r), r.json());
        }
        return page(evaluations, r.param("user_id"), r.intParam("page", 0), r.intParam("size", 10));
    }

    @SuppressWarnings("unchecked")
    private static String raterId(Map<String, Object> evaluation) {
        return str((Map<String, Object>) evaluation.get("user_info"), "user_id");
    }

    private Map<String, Object> page(List<Map<String, Object>> evaluations, String userId, int page, int size) {
        if (page < 0 || size <= 0) {
            throw new HttpError(400, "INVALID_ARGUMENT", "page must be >= 0 and size > 0");
        }
        List<Map<String, Object>> sorted = new ArrayList<>(evaluations);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(time(str(b, "create_time")), time(str(a, "create_time")));
            }
        });
        double sum = 0;
        boolean rated = false;
        for (Map<String, Object> e : sorted) {
            sum += dbl(e, "star");
            rated |= userId != null && raterId(e).equals(userId);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", sorted.size());
        result.put("avg_star", sorted.isEmpty() ? 0 : Math.round(sum / sorted.size() * 10) / 10.0);
        result.put("user_evaluate", rated);
        int from = Math.min(page * size, sorted.size());
        result.put("items", sorted.subList(from, Math.min(from + size, sorted.size())));
        return result;
    }

    private Map<String, Object> submit(List<Map<String, Object>> evaluations, String userId, Map<String, Object> body) {
        for (Map<String, Object> e : evaluations) {
            if (raterId(e).equals(userId)) {
                throw new HttpError(409, "ALREADY_EVALUATED", "You have rated this already");
            }
        }
        double star = dbl(body, "star");
        if (star < 1 || star > 5) {
            throw new HttpError(400, "INVALID_STAR", "The star must be from 1 to 5");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("nick_name", str(body, "nick_name"));
        Map<String, Object> evaluation = new LinkedHashMap<>();
        evaluation.put("user_info", user);
        evaluation.put("content", str(body, "content"));
        evaluation.put("create_time", format(System.currentTimeMillis()));
        evaluation.put("star", star);
        evaluations.add(evaluation);
        return evaluation;
    }
}
