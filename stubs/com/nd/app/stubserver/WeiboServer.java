// Stand-in for the weibo, page-menu and circle services on 127.0.0.1:18093 (data seeded from
// stubs/data/weibo_server.json, placeholder media from stubs/data/weibo/): posts by scope (public
// square, follows, hand-picked, circles), hot lists by period, a post with its comments, comments,
// new posts, the @me / comment / praise messages of a user, the weibo menu page and circle lists.
package com.nd.app.stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeiboServer extends StubHttp {

    public static final int PORT = 18093;
    private static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final long HOUR = 3600000L;

    private final Map<String, Object> mSeed;
    private final List<Map<String, Object>> mPosts = new ArrayList<>();
    private final List<Map<String, Object>> mComments = new ArrayList<>();
    private int mNextId = 100;

    public WeiboServer() throws IOException {
        super(PORT);
        mSeed = readSeed("weibo_server.json");
        long now = System.currentTimeMillis();
        for (Map<String, Object> post : list(mSeed, "posts")) {
            post.put("createdAt", now - num(post, "age_hours") * HOUR);
            mPosts.add(post);
        }
        for (Map<String, Object> comment : list(mSeed, "comments")) {
            comment.put("createdAt", now - num(comment, "age_hours") * HOUR);
            mComments.add(comment);
        }
    }

    @Override
    protected Object route(Request request) throws IOException {
        String[] p = request.path;
        if ("images".equals(p[0]) || "media".equals(p[0])) {
            String name = p[1];
            // a GIF asked as a still picture (ext=jpg) is its first frame
            if ("jpg".equals(request.param("ext")) && name.endsWith(".gif")) {
                name = name.replace(".gif", "_still.png");
            }
            File file = new File("stubs/data/weibo/" + name);
            if (!file.isFile()) {
                throw new HttpError(404, "WB/FILE_NOT_FOUND", name);
            }
            return file;
        }
        String uid = request.param("uid");
        switch (p[0]) {
            case "pages": {
                Object menu = ((Map<?, ?>) mSeed.get("menus")).get(uid);
                if (menu == null) {
                    throw new HttpError(404, "MYPAGE/ITEM_NOT_FOUND", "No weibo menu for this user");
                }
                return menu;
            }
            case "circles": {
                Object circles = ((Map<?, ?>) mSeed.get("circles")).get(uid);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("items", circles == null ? new ArrayList<>() : circles);
                return result;
            }
            case "vorg":
                return Collections.singletonMap("name", ((Map<?, ?>) mSeed.get("vorg")).get(uid));
            case "hot":
                return mSeed.get("hot_tops");
            case "users":
                return mSeed.get("users");
            case "topics": {
                List<String> topics = new ArrayList<>();
                for (Map<String, Object> post : mPosts) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("#[^#]+#").matcher(str(post, "content"));
                    while (m.find()) {
                        if (!topics.contains(m.group())) {
                            topics.add(m.group());
                        }
                    }
                }
                return topics;
            }
            case "messages":
                return messages(uid, request.param("kind"));
            case "microblogs":
                if (p.length == 1) {
                    return posts(uid, request.param("scope"), request.intParam("hot_type", -1),
                            Long.parseLong(request.param("start_time")), Long.parseLong(request.param("end_time")));
                }
                Map<String, Object> post = find(p[1]);
                if (p.length == 3 && "POST".equals(request.method)) {
                    return addComment(post, request.json());
                }
                return out(post, true);
            default:
                throw new HttpError(404, "WB/NOT_FOUND", request.path[0]);
        }
    }

    private List<Map<String, Object>> posts(String uid, String scope, int hotType, long startTime, long endTime) {
        List<Map<String, Object>> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        long[] windows = {24 * HOUR, 7 * 24 * HOUR, 30 * 24 * HOUR, 90 * 24 * HOUR};
        for (Map<String, Object> post : mPosts) {
            long created = ((Number) post.get("createdAt")).longValue();
            boolean take;
            if ("hot".equals(scope)) {
                // a period from its start time (the year, an earlier period) or from now back
                long from = startTime > 0 ? startTime : now - windows[Math.max(0, Math.min(hotType, 3))];
                take = "public".equals(post.get("scope")) && created >= from && (endTime <= 0 || created < endTime);
            } else if ("follow".equals(scope)) {
                take = following(uid).contains(num(post, "uid")) || String.valueOf(num(post, "uid")).equals(uid);
            } else if ("handpick".equals(scope)) {
                take = Boolean.TRUE.equals(post.get("handpick"));
            } else {
                take = String.valueOf(scope).equals(post.get("scope"));
            }
            if (take) {
                result.add(out(post, false));
            }
        }
        Comparator<Map<String, Object>> order = "hot".equals(scope)
                ? (a, b) -> num(b, "praiseCount") + 2 * num(b, "commentCount") - num(a, "praiseCount") - 2 * num(a, "commentCount")
                : (a, b) -> Long.compare(((Number) b.get("createdAt")).longValue(), ((Number) a.get("createdAt")).longValue());
        Collections.sort(result, order);
        return result;
    }

    private List<Integer> following(String uid) {
        Object list = ((Map<?, ?>) mSeed.get("follows")).get(uid);
        List<Integer> ids = new ArrayList<>();
        if (list instanceof List) {
            for (Object id : (List<?>) list) {
                ids.add(((Number) id).intValue());
            }
        }
        return ids;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> post : mPosts) {
            if (id.equals(post.get("id"))) {
                return post;
            }
        }
        throw new HttpError(404, "WB/MICROBLOG_NOT_FOUND", "No microblog " + id);
    }

    private Map<String, Object> out(Map<String, Object> post, boolean withComments) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String key : new String[]{"id", "uid", "content", "createdAt", "scope"}) {
            o.put(key, post.get(key));
        }
        o.put("userName", userName(num(post, "uid")));
        List<Map<String, Object>> comments = comments(str(post, "id"));
        o.put("commentCount", comments.size());
        o.put("praiseCount", ((List<?>) post.get("praise")).size());
        List<Map<String, Object>> attachs = new ArrayList<>();
        for (Map<String, Object> a : list(post, "attachs")) {
            Map<String, Object> attach = new LinkedHashMap<>(a);
            attach.remove("file");
            boolean media = num(a, "type") != 0;
            attach.put("url", BASE + (media ? "media/" : "images/") + str(a, "file"));
            if (a.containsKey("thumb")) {
                attach.put("thumb", BASE + "images/" + str(a, "thumb"));
            }
            attach.put("size", new File("stubs/data/weibo/" + str(a, "file")).length());
            attachs.add(attach);
        }
        o.put("attachs", attachs);
        if (withComments) {
            o.put("comments", comments);
        }
        return o;
    }

    private List<Map<String, Object>> comments(String mblogId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> c : mComments) {
            if (mblogId.equals(c.get("mblog_id"))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", c.get("id"));
                o.put("mblogId", mblogId);
                o.put("uid", c.get("uid"));
                o.put("userName", userName(num(c, "uid")));
                o.put("content", c.get("content"));
                o.put("replyId", c.get("reply_id"));
                o.put("createdAt", c.get("createdAt"));
                result.add(o);
            }
        }
        return result;
    }

    private String userName(int uid) {
        Object name = ((Map<?, ?>) mSeed.get("users")).get(String.valueOf(uid));
        return name == null ? String.valueOf(uid) : name.toString();
    }

    private Map<String, Object> addComment(Map<String, Object> post, Map<String, Object> body) {
        String content = str(body, "content").trim();
        if (content.isEmpty()) {
            throw new HttpError(400, "WB/CONTENT_EMPTY", "A comment needs some text");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", "c" + (mNextId++));
        comment.put("mblog_id", post.get("id"));
        comment.put("uid", num(body, "uid"));
        comment.put("content", content);
        comment.put("reply_id", body.get("replyId"));
        comment.put("createdAt", System.currentTimeMillis());
        mComments.add(comment);
        List<Map<String, Object>> all = comments(str(post, "id"));
        return all.get(all.size() - 1);
    }

    /** kind at: posts and comments naming the user; comment: comments on the user's posts; praise. */
    private List<Map<String, Object>> messages(String uid, String kind) {
        String me = "@" + userName(Integer.parseInt(uid));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> post : mPosts) {
            boolean mine = String.valueOf(num(post, "uid")).equals(uid);
            if ("at".equals(kind) && str(post, "content").contains(me)) {
                result.add(message(num(post, "uid"), str(post, "content"), post));
            }
            for (Map<String, Object> c : mComments) {
                if (str(post, "id").equals(c.get("mblog_id")) && ("at".equals(kind) ? str(c, "content").contains(me)
                        : "comment".equals(kind) && mine && !String.valueOf(num(c, "uid")).equals(uid))) {
                    result.add(message(num(c, "uid"), str(c, "content"), post));
                }
            }
            if ("praise".equals(kind) && mine) {
                for (Object who : (List<?>) post.get("praise")) {
                    result.add(message(((Number) who).intValue(), "liked: " + str(post, "content"), post));
                }
            }
        }
        return result;
    }

    private Map<String, Object> message(int from, String text, Map<String, Object> post) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fromName", userName(from));
        m.put("text", text);
        m.put("mblogId", post.get("id"));
        return m;
    }
}
