// Stand-in for the exam service (exam-service hosts of the exam component and the exam centre): a local
// HTTP server on 127.0.0.1 that keeps exams, papers, questions, candidates, user exams (sessions) and
// answers in memory, seeded from exam-data.json beside this file; it pages, filters, sorts, records
// answers (with their image attachments) and marks the objective ones.
package com.nd.stub.exam;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamStubServer {

    public static final int PORT = 18085;
    public static final String DATA_FILE = "stubs/com/nd/stub/exam/exam-data.json";

    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static ExamStubServer sRunning;

    private final ObjectMapper mMapper = new ObjectMapper();
    private HttpServer mServer;
    private List<Map<String, Object>> mExams;
    private Map<String, Map<String, Object>> mQuestions;
    private List<Map<String, Object>> mSessions;
    private List<Map<String, Object>> mCandidates;
    private Map<String, String> mUserNames;
    private int mNextSession = 1;

    /**
     * Starts the server on PORT with a fresh store read from DATA_FILE (restarts it when running).
     */
    public static synchronized void start() throws IOException {
        stop();
        ExamStubServer server = new ExamStubServer();
        server.load(new File(DATA_FILE));
        server.mServer = bind();
        server.mServer.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sRunning.handle(exchange);
            }
        });
        server.mServer.setExecutor(Executors.newFixedThreadPool(2));
        server.mServer.start();
        sRunning = server;
    }

    /**
     * Binds PORT, waiting up to 15 s while another run on this machine still holds it.
     */
    private static HttpServer bind() throws IOException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void load(File file) throws IOException {
        Map<String, Object> data = mMapper.readValue(file, Map.class);
        mExams = (List<Map<String, Object>>) data.get("exams");
        mQuestions = new LinkedHashMap<>();
        for (Map<String, Object> question : (List<Map<String, Object>>) data.get("questions")) {
            mQuestions.put((String) question.get("question_id"), question);
        }
        mSessions = (List<Map<String, Object>>) data.get("user_exams");
        mCandidates = (List<Map<String, Object>>) data.get("candidates");
        mUserNames = new HashMap<>();
        for (Map<String, Object> user : (List<Map<String, Object>>) data.get("users")) {
            mUserNames.put(String.valueOf(user.get("user_id")), (String) user.get("name"));
        }
        for (Map<String, Object> session : mSessions) {
            if (!session.containsKey("answers")) {
                session.put("answers", new ArrayList<>());
            }
            mark(session);
        }
    }

    // ------------------------------------------------------------------ routing

    private static final Pattern EXAM = Pattern.compile("/v1/exams/([^/]+)");
    private static final Pattern START = Pattern.compile("/v1/exams/([^/]+)/sessions");
    private static final Pattern QUESTIONS = Pattern.compile("/v1/exams/([^/]+)/questions");
    private static final Pattern ANSWERS = Pattern.compile("/v1/sessions/([^/]+)/answers");
    private static final Pattern SUBMIT = Pattern.compile("/v1/sessions/([^/]+)/submit");
    private static final Pattern CANDIDATES = Pattern.compile("/v1/exams/([^/]+)/candidates");
    private static final Pattern HISTORY = Pattern.compile("/v1/exams/([^/]+)/users/([^/]+)/history");
    private static final Pattern USER_RANKING = Pattern.compile("/v1/exams/([^/]+)/users/([^/]+)/ranking");
    private static final Pattern RANKINGS = Pattern.compile("/v1/exams/([^/]+)/rankings");

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String userId = exchange.getRequestHeaders().getFirst("X-User-Id");
        Object result;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Matcher m;
            if ("GET".equals(method) && (m = EXAM.matcher(path)).matches()) {
                result = examDetail(exam(m.group(1)), userId);
            } else if ("POST".equals(method) && (m = START.matcher(path)).matches()) {
                result = startExam(exam(m.group(1)), userId);
            } else if ("GET".equals(method) && (m = QUESTIONS.matcher(path)).matches()) {
                result = questions(exam(m.group(1)), first(query, "session_id"), userId);
            } else if ("GET".equals(method) && (m = ANSWERS.matcher(path)).matches()) {
                result = session(m.group(1), userId).get("answers");
            } else if ("PUT".equals(method) && (m = ANSWERS.matcher(path)).matches()) {
                Map<String, Object> session = openSession(m.group(1), userId);
                merge(session, body);
                result = session.get("answers");
            } else if ("POST".equals(method) && (m = SUBMIT.matcher(path)).matches()) {
                Map<String, Object> session = openSession(m.group(1), userId);
                merge(session, body);
                session.put("submit_time", format(System.currentTimeMillis()));
                mark(session);
                result = userExam(session);
            } else if ("GET".equals(method) && "/v1/m/exams".equals(path)) {
                boolean joined = "true".equals(first(query, "is_joined"));
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> exam : mExams) {
                    if ("exam".equals(exam.get("type")) && (!joined || isCandidate(exam, userId))) {
                        items.add(examDetail(exam, userId));
                    }
                }
                result = page(items, query);
            } else if ("GET".equals(method) && "/v1/m/exercises".equals(path)) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> exam : mExams) {
                    if ("exercise".equals(exam.get("type"))) {
                        items.add(examDetail(exam, userId));
                    }
                }
                result = page(items, query);
            } else if ("POST".equals(method) && (m = CANDIDATES.matcher(path)).matches()) {
                result = enroll(exam(m.group(1)), userId);
            } else if ("GET".equals(method) && (m = HISTORY.matcher(path)).matches()) {
                Map<String, Object> exam = exam(m.group(1));
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> session : submitted(exam, m.group(2))) {
                    items.add(0, userExam(session));
                }
                result = page(items, query);
            } else if ("GET".equals(method) && (m = USER_RANKING.matcher(path)).matches()) {
                result = userRanking(exam(m.group(1)), m.group(2));
            } else if ("GET".equals(method) && (m = RANKINGS.matcher(path)).matches()) {
                result = page(new ArrayList<Object>(rankings(exam(m.group(1)))), query);
            } else if ("GET".equals(method) && "/v1/exam_center/exams".equals(path)) {
                result = examCenter(query, userId);
            } else {
                throw new ApiError(404, "WAF/URI_NOT_FOUND", "No such resource: " + method + " " + path);
            }
        } catch (ApiError e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            send(exchange, e.status, error);
            return;
        } catch (RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", "WAF/INTERNAL_SERVER_ERROR");
            error.put("message", String.valueOf(e));
            send(exchange, 500, error);
            return;
        }
        send(exchange, 200, result);
    }

    // ------------------------------------------------------------------ exams

    private Map<String, Object> exam(String examId) {
        for (Map<String, Object> exam : mExams) {
            if (exam.get("exam_id").equals(examId)) {
                return exam;
            }
        }
        throw new ApiError(404, "WAF/AUXO_EXAM_NOT_FOUND", "Exam " + examId + " not found");
    }

    private Map<String, Object> examDetail(Map<String, Object> exam, String userId) {
        Map<String, Object> session = latestSession(exam, userId);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("exam_id", exam.get("exam_id"));
        detail.put("session_id", session != null ? session.get("session_id") : null);
        detail.put("type", exam.get("type"));
        detail.put("name", exam.get("name"));
        detail.put("description", exam.get("description"));
        detail.put("status", status(exam, userId));
        detail.put("exam_chance", remainingChance(exam, userId));
        detail.put("passing_score", exam.get("passing_score"));
        detail.put("total_score", totalScore(exam));
        detail.put("duration", exam.get("duration"));
        detail.put("question_count", questionIds(exam).size());
        detail.put("upload_allowed", exam.get("upload_allowed"));
        detail.put("analysis_allowed", exam.get("analysis_allowed"));
        detail.put("custom", exam.get("custom"));
        detail.put("user_exam_data", session != null ? userExamData(session) : null);
        return detail;
    }

    /**
     * 0 disabled or not begun, 112 can start, 8 answering, 16 submitted (subjective answers not
     * marked) and may try again, 32 marked and may try again, 64 submitted and no chance left, 96
     * marked and no chance left, 80 submitted and the exam is over, 101 over without a submission.
     */
    private int status(Map<String, Object> exam, String userId) {
        long now = System.currentTimeMillis();
        if (!Boolean.TRUE.equals(exam.get("enabled")) || now < parse((String) exam.get("begin_time"))) {
            return 0;
        }
        if (ongoing(exam, userId) != null) {
            return 8;
        }
        List<Map<String, Object>> submitted = submitted(exam, userId);
        boolean over = now > parse((String) exam.get("end_time"));
        if (submitted.isEmpty()) {
            return over ? 101 : 112;
        }
        if (over) {
            return 80;
        }
        boolean marked = Boolean.TRUE.equals(submitted.get(submitted.size() - 1).get("marked"));
        if (remainingChance(exam, userId) > 0) {
            return marked ? 32 : 16;
        }
        return marked ? 96 : 64;
    }

    private int remainingChance(Map<String, Object> exam, String userId) {
        int chance = ((Number) exam.get("chance")).intValue() - submitted(exam, userId).size();
        return Math.max(chance, 0);
    }

    private Map<String, Object> startExam(Map<String, Object> exam, String userId) {
        requireUser(userId);
        int status = status(exam, userId);
        if (status == 8) {
            return userExam(ongoing(exam, userId));
        }
        if (status != 112 && status != 16 && status != 32) {
            throw new ApiError(400, "WAF/AUXO_EXAM_CAN_NOT_START", "The exam can not be started now (status " + status + ")");
        }
        if ("exam".equals(exam.get("type")) && !isCandidate(exam, userId)) {
            enroll(exam, userId);
        }
        long now = System.currentTimeMillis();
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("session_id", "s" + (mNextSession++) + "-" + exam.get("exam_id"));
        session.put("exam_id", exam.get("exam_id"));
        session.put("user_id", userId);
        session.put("start_time", format(now));
        int duration = ((Number) exam.get("duration")).intValue();
        session.put("finish_time", duration > 0 ? format(now + duration * 60000L) : null);
        session.put("answers", new ArrayList<>());
        mSessions.add(session);
        return userExam(session);
    }

    private List<Map<String, Object>> questions(Map<String, Object> exam, String sessionId, String userId) {
        Map<String, Object> session = sessionId != null ? session(sessionId, userId) : null;
        boolean showAnswer = "exercise".equals(exam.get("type"))
                || (session != null && session.get("submit_time") != null && Boolean.TRUE.equals(exam.get("analysis_allowed")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : questionIds(exam)) {
            Map<String, Object> question = new LinkedHashMap<>(mQuestions.get(id));
            if (!showAnswer) {
                question.remove("answer");
            }
            list.add(question);
        }
        return list;
    }

    private Map<String, Object> enroll(Map<String, Object> exam, String userId) {
        requireUser(userId);
        if (!Boolean.TRUE.equals(exam.get("enabled"))) {
            throw new ApiError(400, "WAF/AUXO_EXAM_DISABLED", "The exam is disabled");
        }
        for (Map<String, Object> candidate : mCandidates) {
            if (candidate.get("exam_id").equals(exam.get("exam_id")) && String.valueOf(candidate.get("user_id")).equals(userId)) {
                return candidate;
            }
        }
        Map<String, Object> candidate = new LinkedHashMap<>();
        candidate.put("exam_id", exam.get("exam_id"));
        candidate.put("user_id", userId);
        candidate.put("create_time", format(System.currentTimeMillis()));
        mCandidates.add(candidate);
        return candidate;
    }

    private boolean isCandidate(Map<String, Object> exam, String userId) {
        for (Map<String, Object> candidate : mCandidates) {
            if (candidate.get("exam_id").equals(exam.get("exam_id")) && String.valueOf(candidate.get("user_id")).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> examCenter(Map<String, List<String>> query, String userId) {
        List<String> tagIds = new ArrayList<>();
        if (query.get("tag_ids") != null) {
            for (String value : query.get("tag_ids")) {
                tagIds.addAll(Arrays.asList(value.split(",")));
            }
        }
        tagIds.removeAll(Collections.singleton(""));
        List<Map<String, Object>> exams = new ArrayList<>();
        for (Map<String, Object> exam : mExams) {
            if (!"exam".equals(exam.get("type")) || !Boolean.TRUE.equals(exam.get("enabled"))) {
                continue;
            }
            @SuppressWarnings("unchecked")
            List<String> tags = (List<String>) exam.get("tag_ids");
            if (tagIds.isEmpty() || (tags != null && !Collections.disjoint(tags, tagIds))) {
                exams.add(exam);
            }
        }
        final boolean hottest = "2".equals(first(query, "order_by"));
        Collections.sort(exams, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (hottest) {
                    int c = Integer.compare(candidateCount(b), candidateCount(a));
                    if (c != 0) {
                        return c;
                    }
                }
                return Long.compare(parse((String) b.get("create_time")), parse((String) a.get("create_time")));
            }
        });
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> exam : exams) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("exam_id", exam.get("exam_id"));
            item.put("name", exam.get("name"));
            item.put("duration", exam.get("duration"));
            item.put("total_score", totalScore(exam));
            item.put("joined_count", candidateCount(exam));
            item.put("status", status(exam, userId));
            items.add(item);
        }
        return page(items, query);
    }

    private int candidateCount(Map<String, Object> exam) {
        int count = 0;
        for (Map<String, Object> candidate : mCandidates) {
            if (candidate.get("exam_id").equals(exam.get("exam_id"))) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ sessions and answers

    private Map<String, Object> session(String sessionId, String userId) {
        requireUser(userId);
        for (Map<String, Object> session : mSessions) {
            if (session.get("session_id").equals(sessionId) && String.valueOf(session.get("user_id")).equals(userId)) {
                closeIfExpired(session);
                return session;
            }
        }
        throw new ApiError(404, "WAF/AUXO_EXAM_SESSION_NOT_FOUND", "Session " + sessionId + " not found");
    }

    private Map<String, Object> openSession(String sessionId, String userId) {
        Map<String, Object> session = session(sessionId, userId);
        if (session.get("submit_time") != null) {
            throw new ApiError(400, "WAF/AUXO_EXAM_NEEDJOINING_SUBMIT", "The exam was already submitted");
        }
        return session;
    }

    /**
     * A session whose time ran out is submitted with the answers saved so far.
     */
    private void closeIfExpired(Map<String, Object> session) {
        String finishTime = (String) session.get("finish_time");
        if (session.get("submit_time") == null && finishTime != null && parse(finishTime) <= System.currentTimeMillis()) {
            session.put("submit_time", finishTime);
            mark(session);
        }
    }

    private Map<String, Object> ongoing(Map<String, Object> exam, String userId) {
        for (Map<String, Object> session : mSessions) {
            if (session.get("exam_id").equals(exam.get("exam_id")) && String.valueOf(session.get("user_id")).equals(userId)) {
                closeIfExpired(session);
                if (session.get("submit_time") == null) {
                    return session;
                }
            }
        }
        return null;
    }

    private List<Map<String, Object>> submitted(Map<String, Object> exam, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> session : mSessions) {
            if (session.get("exam_id").equals(exam.get("exam_id")) && String.valueOf(session.get("user_id")).equals(userId)) {
                closeIfExpired(session);
                if (session.get("submit_time") != null) {
                    list.add(session);
                }
            }
        }
        return list;
    }

    private Map<String, Object> latestSession(Map<String, Object> exam, String userId) {
        Map<String, Object> ongoing = ongoing(exam, userId);
        if (ongoing != null) {
            return ongoing;
        }
        List<Map<String, Object>> submitted = submitted(exam, userId);
        return submitted.isEmpty() ? null : submitted.get(submitted.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void merge(Map<String, Object> session, byte[] body) throws IOException {
        if (body.length == 0) {
            return;
        }
        List<Map<String, Object>> incoming = mMapper.readValue(body, List.class);
        List<Map<String, Object>> answers = (List<Map<String, Object>>) session.get("answers");
        Map<String, Object> exam = exam((String) session.get("exam_id"));
        List<String> ids = questionIds(exam);
        for (Map<String, Object> answer : incoming) {
            String questionId = (String) answer.get("question_id");
            if (!ids.contains(questionId)) {
                throw new ApiError(400, "WAF/AUXO_EXAM_QUESTION_NOT_IN_PAPER", "Question " + questionId + " is not in the paper");
            }
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("question_id", questionId);
            stored.put("content", answer.get("content"));
            stored.put("blanks", answer.get("blanks"));
            stored.put("score", answer.get("score"));
            if (answer.get("attachments") != null) {
                stored.put("attachments", answer.get("attachments"));
            }
            for (int i = answers.size() - 1; i >= 0; i--) {
                if (answers.get(i).get("question_id").equals(questionId)) {
                    answers.remove(i);
                }
            }
            answers.add(stored);
        }
    }

    /**
     * Marks a submitted session (result 0 not answered, 1 right, 2 wrong, 3 waiting for marking):
     * objective answers get the question's score when right; in exercises the subjective answers
     * keep their self-given score (at most the question's, right when full); in exams they wait for
     * remote marking.
     */
    @SuppressWarnings("unchecked")
    private void mark(Map<String, Object> session) {
        if (session.get("submit_time") == null) {
            return;
        }
        Map<String, Object> exam = exam((String) session.get("exam_id"));
        boolean exercise = "exercise".equals(exam.get("type"));
        float objectScore = 0;
        float subjectScore = 0;
        boolean hasSubject = false;
        for (Map<String, Object> answer : (List<Map<String, Object>>) session.get("answers")) {
            Map<String, Object> question = mQuestions.get(answer.get("question_id"));
            float full = ((Number) question.get("score")).floatValue();
            String type = (String) question.get("type");
            boolean empty = normalize((String) answer.get("content")).isEmpty() && isBlank(answer.get("blanks"));
            if (empty) {
                answer.put("result", 0);
                answer.put("score", 0f);
            } else if ("single".equals(type) || "judge".equals(type) || "multiple".equals(type)) {
                boolean right = normalize((String) answer.get("content")).equals(normalize((String) question.get("answer")));
                answer.put("result", right ? 1 : 2);
                answer.put("score", right ? full : 0f);
                objectScore += right ? full : 0;
            } else if (exercise) {
                float score = answer.get("score") instanceof Number ? ((Number) answer.get("score")).floatValue() : 0f;
                score = Math.max(0, Math.min(score, full));
                answer.put("score", score);
                answer.put("result", score >= full ? 1 : 2);
                subjectScore += score;
            } else {
                hasSubject = true;
                answer.put("result", 3);
                answer.put("score", 0f);
            }
        }
        session.put("object_score", objectScore);
        session.put("subject_score", subjectScore);
        session.put("marked", !hasSubject);
    }

    private static boolean isBlank(Object blanks) {
        if (blanks instanceof List) {
            for (Object blank : (List<?>) blanks) {
                if (blank != null && !blank.toString().trim().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String normalize(String content) {
        if (content == null) {
            return "";
        }
        char[] chars = content.trim().toUpperCase(Locale.ROOT).toCharArray();
        Arrays.sort(chars);
        return new String(chars).trim();
    }

    private Map<String, Object> userExam(Map<String, Object> session) {
        Map<String, Object> userExam = new LinkedHashMap<>();
        userExam.put("exam_id", session.get("exam_id"));
        userExam.put("session_id", session.get("session_id"));
        userExam.put("user_exam_data", userExamData(session));
        return userExam;
    }

    private Map<String, Object> userExamData(Map<String, Object> session) {
        Map<String, Object> exam = exam((String) session.get("exam_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("start_time", session.get("start_time"));
        data.put("finish_time", session.get("finish_time"));
        data.put("submit_time", session.get("submit_time"));
        data.put("object_score", session.get("object_score"));
        data.put("subject_score", session.get("subject_score"));
        if (session.get("submit_time") != null && Boolean.TRUE.equals(exam.get("custom"))) {
            Number score = (Number) session.get("object_score");
            data.put("result_url", exam.get("result_url"));
            data.put("result_text", String.format(Locale.US, (String) exam.get("result_text"),
                    score == null ? 0f : score.floatValue(), totalScore(exam)));
        }
        data.put("paper", exam.get("paper"));
        return data;
    }

    // ------------------------------------------------------------------ rankings

    private List<Map<String, Object>> rankings(Map<String, Object> exam) {
        Map<String, Float> best = new LinkedHashMap<>();
        for (Map<String, Object> session : mSessions) {
            if (!session.get("exam_id").equals(exam.get("exam_id"))) {
                continue;
            }
            closeIfExpired(session);
            if (session.get("submit_time") == null) {
                continue;
            }
            String userId = String.valueOf(session.get("user_id"));
            float score = ((Number) session.get("object_score")).floatValue() + ((Number) session.get("subject_score")).floatValue();
            if (!best.containsKey(userId) || best.get(userId) < score) {
                best.put(userId, score);
            }
        }
        List<Map.Entry<String, Float>> entries = new ArrayList<>(best.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> a, Map.Entry<String, Float> b) {
                return Float.compare(b.getValue(), a.getValue());
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> ranking = new LinkedHashMap<>();
            ranking.put("user_id", entries.get(i).getKey());
            ranking.put("user_name", mUserNames.get(entries.get(i).getKey()));
            ranking.put("rank", i + 1);
            ranking.put("score", entries.get(i).getValue());
            list.add(ranking);
        }
        return list;
    }

    private Map<String, Object> userRanking(Map<String, Object> exam, String userId) {
        for (Map<String, Object> ranking : rankings(exam)) {
            if (ranking.get("user_id").equals(userId)) {
                return ranking;
            }
        }
        throw new ApiError(404, "WAF/AUXO_EXAM_RANKING_NOT_FOUND", "No submission of user " + userId);
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private List<String> questionIds(Map<String, Object> exam) {
        List<String> ids = new ArrayList<>();
        Map<String, Object> paper = (Map<String, Object>) exam.get("paper");
        for (Map<String, Object> part : (List<Map<String, Object>>) paper.get("paper_parts")) {
            ids.addAll((List<String>) part.get("question_ids"));
        }
        return ids;
    }

    private float totalScore(Map<String, Object> exam) {
        float total = 0;
        for (String id : questionIds(exam)) {
            total += ((Number) mQuestions.get(id).get("score")).floatValue();
        }
        return total;
    }

    private static void requireUser(String userId) {
        if (userId == null || userId.isEmpty()) {
            throw new ApiError(401, "WAF/UNAUTHORIZED", "No user");
        }
    }

    private static Map<String, Object> page(List<Object> items, Map<String, List<String>> query) {
        int pageNo = Math.max(0, parseInt(first(query, "page_no"), 0));
        int pageSize = parseInt(first(query, "page_size"), 20);
        if (pageSize <= 0) {
            throw new ApiError(400, "WAF/INVALID_ARGUMENT", "page_size must be positive");
        }
        int from = Math.min(items.size(), pageNo * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total_count", items.size());
        page.put("items", new ArrayList<>(items.subList(from, to)));
        return page;
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "WAF/INVALID_ARGUMENT", "Not a number: " + value);
        }
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = query.get(key);
            if (values == null) {
                values = new ArrayList<>();
                query.put(key, values);
            }
            values.add(value);
        }
        return query;
    }

    private static long parse(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("Bad time in the store: " + time);
        }
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(time);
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

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = mMapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // No kept-alive connections: a client pool must not outlive a restarted server.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
