// Stand-in for the IM SDK's REST services (port 18091), seeded from stubs/data/im_sdk_server.json:
// person-to-person conversation ids (p2p entity groups) and conversation members, groups (by id or
// conversation id, a user's groups, search, recommended, detail, join with each group's request
// policy, dismiss by the owner, invitations and join applications) and their share-folder sessions,
// content sessions of conversations (an upload that names a session needs one it gave; the content
// service stand-in accepts them for the conversation's folder), friend
// requests and each user's concerns, agents and public accounts, the multi-language resources of
// message texts (in the Accept-Language of the request), the no-disturb policy of each user, the
// history search of a conversation's messages, file upload and download, and each user's authorities
// (api/authorities, for the user whose token signs the request).
package com.nd.app.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImSdkServer extends StubHttp {

    public static final int PORT = 18091;

    private final Map<String, Map<String, Object>> mConversations = new LinkedHashMap<>();
    private final List<Map<String, Object>> mGroups;
    private final List<Map<String, Object>> mAgents;
    private final List<Map<String, Object>> mPsps;
    private final Map<String, Object> mLanguageResources;
    private final List<Map<String, Object>> mNoDisturb;
    private final List<Map<String, Object>> mMessages;
    private final List<Map<String, Object>> mInvitations;
    private final List<Map<String, Object>> mApplications;
    private final List<Map<String, Object>> mFriendRequests;
    private final Map<String, Object> mConcerns;
    private final Map<String, Object> mAuthorities;
    private final Set<String> mSessions = new HashSet<>();
    private final File mFileDir;
    private int mNextId = 900000;

    @SuppressWarnings("unchecked")
    public ImSdkServer() throws IOException {
        super(PORT);
        Map<String, Object> seed = readSeed("im_sdk_server.json");
        for (Map<String, Object> conversation : list(seed, "conversations")) {
            mConversations.put(str(conversation, "conv_id"), new LinkedHashMap<>(conversation));
        }
        mGroups = list(seed, "groups");
        for (Map<String, Object> group : mGroups) {
            Map<String, Object> conversation = new LinkedHashMap<>();
            conversation.put("conv_id", str(group, "convid"));
            conversation.put("members", group.get("members"));
            mConversations.put(str(group, "convid"), conversation);
        }
        mAgents = list(seed, "agents");
        mPsps = list(seed, "psp");
        mLanguageResources = (Map<String, Object>) seed.get("language_resources");
        mNoDisturb = new ArrayList<>(list(seed, "no_disturb"));
        mMessages = new ArrayList<>(list(seed, "messages"));
        mInvitations = new ArrayList<>(list(seed, "group_invitations"));
        mApplications = new ArrayList<>(list(seed, "group_applications"));
        mFriendRequests = new ArrayList<>(list(seed, "friend_requests"));
        mConcerns = (Map<String, Object>) seed.get("concerns");
        mAuthorities = (Map<String, Object>) seed.get("authorities");
        mFileDir = Files.createTempDirectory("im-sdk-files").toFile();
    }

    @Override
    protected Object route(Request r) throws IOException {
        String[] p = r.path;
        String first = p[0];
        if (first.equals("p2p") && p.length >= 2 && p[1].equals("entity_group")) {
            return p.length == 3 ? conversation(p[2]) : p2pConversation(uid(r), r.param("uri"));
        } else if (first.equals("conversations") && p.length == 3 && p[2].equals("members")) {
            return conversation(p[1]);
        } else if (first.equals("conversations") && p.length == 3 && p[2].equals("messages") && r.method.equals("POST")) {
            Map<String, Object> message = new LinkedHashMap<>(r.json());
            message.put("conv_id", p[1]);
            mMessages.add(message);
            return message;
        } else if (p.length == 4 && p[2].equals("content") && p[3].equals("session") && r.method.equals("POST")) {
            return contentSession(p[0] + "/" + p[1]);
        } else if (first.equals("friends") && p.length == 5 && p[1].equals("requests") && r.method.equals("POST")) {
            return friendRequest(uid(r), p[2], p[4]);
        } else if (first.equals("concerns")) {
            Map<String, Object> result = new LinkedHashMap<>();
            Object concerns = mConcerns == null ? null : mConcerns.get(uid(r));
            result.put("items", concerns == null ? new ArrayList<>() : concerns);
            return result;
        } else if (first.equals("conversations") && p.length == 4 && p[3].equals("search")) {
            return search(p[1], r);
        } else if (first.equals("group") && p.length >= 2 && p[1].equals("groups")) {
            return group(r, p);
        } else if (first.equals("agents") && p.length == 3 && p[1].equals("langs")) {
            return languageResources(r);
        } else if (first.equals("agents") && p.length == 2) {
            return find(mAgents, "uri", p[1]);
        } else if (first.equals("psp") && p.length == 2) {
            return find(mPsps, "uri", p[1]);
        } else if (first.equals("policy") && p.length == 2 && p[1].equals("no_disturb")) {
            return r.method.equals("PUT") ? setNoDisturb(uid(r), r.json()) : noDisturbIncrement(uid(r), r);
        } else if (first.equals("api") && p.length == 2 && p[1].equals("authorities")) {
            return authorities(r);
        } else if (first.equals("files")) {
            return p.length == 2 ? file(p[1]) : upload(r);
        }
        throw new HttpError(404, "NOT_FOUND", "No such resource");
    }

    /** The authorities of the user whose token signs the request (Authorization: MAC id="local-token-UID"). */
    private Map<String, Object> authorities(Request r) {
        String auth = r.headers.get("authorization");
        String uid = auth == null ? null : auth.replaceAll("^MAC id=\"local-token-(\\d+)\".*$", "$1");
        if (uid == null || uid.equals(auth)) {
            throw new HttpError(401, "UNAUTHORIZED", "No user");
        }
        Object granted = mAuthorities == null ? null : mAuthorities.get(uid);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("authorities", granted == null ? new ArrayList<>() : granted);
        return result;
    }

    private static String uid(Request request) {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty()) {
            throw new HttpError(401, "UNAUTHORIZED", "No user");
        }
        return uid;
    }

    // ------------------------------------------------------------------ conversations

    private Map<String, Object> conversation(String convId) {
        Map<String, Object> conversation = mConversations.get(convId);
        if (conversation == null) {
            throw new HttpError(404, "CONVERSATION_NOT_FOUND", "No conversation " + convId);
        }
        return conversation;
    }

    /** The conversation of the two users, made on first use. */
    private Map<String, Object> p2pConversation(String uid, String uri) {
        if (uri == null || uri.isEmpty()) {
            throw new HttpError(400, "INVALID_ARGUMENT", "uri is required");
        }
        List<String> members = Arrays.asList(uid, uri);
        for (Map<String, Object> conversation : mConversations.values()) {
            Object m = conversation.get("members");
            if (m instanceof List && ((List<?>) m).size() == 2 && ((List<?>) m).containsAll(members)
                    && members.containsAll((List<?>) m)) {
                return conversation;
            }
        }
        Map<String, Object> conversation = new LinkedHashMap<>();
        // the IM server's form of a person-to-person conversation id
        conversation.put("conv_id", "p2p-" + Math.min(Long.parseLong(uid), Long.parseLong(uri)) + "-"
                + Math.max(Long.parseLong(uid), Long.parseLong(uri)));
        conversation.put("members", new ArrayList<>(members));
        mConversations.put(str(conversation, "conv_id"), conversation);
        return conversation;
    }

    private Map<String, Object> search(String convId, Request r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword");
        long offset = Long.parseLong(r.param("offset_ts") == null ? "0" : r.param("offset_ts"));
        long start = r.param("start") == null ? 0 : Long.parseLong(r.param("start"));
        long end = r.param("end") == null ? Long.MAX_VALUE : Long.parseLong(r.param("end"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : mMessages) {
            long time = Long.parseLong(str(message, "msg_time"));
            String content = str(message, "content");
            String body = content.contains("\r\n\r\n") ? content.substring(content.indexOf("\r\n\r\n") + 4) : content;
            if (convId.equals(str(message, "conv_id")) && body.contains(keyword) && time >= start && time <= end
                    && (offset <= 0 || time < offset)) {
                found.add(message);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Long.parseLong(str(b, "msg_time")), Long.parseLong(str(a, "msg_time")));
            }
        });
        int limit = r.intParam("limit", 20);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("msgs", found.subList(0, Math.min(limit, found.size())));
        return result;
    }

    // ------------------------------------------------------------------ groups, agents, accounts

    private Object group(Request r, String[] p) throws IOException {
        if (p.length == 2 && r.param("convid") != null) {
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Object> group = findOrNull(mGroups, "convid", r.param("convid"));
            if (group != null) {
                items.add(group);
            }
            return items(items);
        } else if (p.length == 2) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> group : mGroups) {
                if (members(group).contains(uid(r))) {
                    mine.add(group);
                }
            }
            return items(mine);
        } else if (p.length == 3 && (p[2].equals("search") || p[2].equals("recommended"))) {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> group : mGroups) {
                boolean hit = p[2].equals("search")
                        ? !keyword.isEmpty() && (str(group, "name").toLowerCase().contains(keyword) || str(group, "gid").equals(keyword))
                        : !members(group).contains(uid(r));
                if (hit) {
                    found.add(group);
                }
            }
            int start = Math.min(r.intParam("start", 0), found.size());
            return items(found.subList(start, Math.min(found.size(), start + r.intParam("size", 20))));
        }
        Map<String, Object> group = find(mGroups, "gid", p[2]);
        if (p.length == 3 && r.method.equals("DELETE")) {
            if (!str(group, "owner").equals(uid(r))) {
                throw new HttpError(403, "GROUP/NOT_OWNER", "Only the owner can dismiss the group");
            }
            mGroups.remove(group);
            return items(new ArrayList<Map<String, Object>>());
        } else if (p.length == 4 && p[3].equals("detail")) {
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("gid", Integer.parseInt(str(group, "gid")));
            detail.put("gname", str(group, "name"));
            detail.put("introduction", str(group, "introduction"));
            detail.put("request_policy", num(group, "request_policy"));
            detail.put("member_num", members(group).size());
            return detail;
        } else if (p.length == 4 && p[3].equals("join") && r.method.equals("POST")) {
            return joinGroup(group, uid(r), r.param("msg"));
        } else if (p.length == 6 && p[3].equals("invitations") && r.method.equals("POST")) {
            Map<String, Object> invitation = null;
            for (Map<String, Object> item : mInvitations) {
                if (str(item, "gid").equals(p[2]) && str(item, "uid").equals(uid(r)) && str(item, "inviter").equals(String.valueOf(r.param("inviter")))) {
                    invitation = item;
                }
            }
            return handleRequest(mInvitations, invitation, group, uid(r), p[5], "该申请可能已被处理");
        } else if (p.length == 7 && p[3].equals("applications") && r.method.equals("POST")) {
            if (!str(group, "owner").equals(uid(r))) {
                throw new HttpError(403, "GROUP/NOT_OWNER", "Only the owner can handle applications");
            }
            Map<String, Object> application = null;
            for (Map<String, Object> item : mApplications) {
                if (str(item, "gid").equals(p[2]) && str(item, "uid").equals(p[4])) {
                    application = item;
                }
            }
            return handleRequest(mApplications, application, group, p[4], p[6], "该申请可能已被处理");
        }
        if (p.length == 5 && p[3].equals("content") && p[4].equals("session") && r.method.equals("POST")) {
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("session", "group-" + p[2] + "-" + (mNextId++));
            session.put("path", "/groups/" + p[2] + "/share");
            return session;
        }
        return group;
    }

    private static Map<String, Object> items(List<Map<String, Object>> items) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", new ArrayList<>(items));
        return result;
    }

    private static Map<String, Object> answer(Object value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", String.valueOf(value));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> group) {
        Object members = group.get("members");
        if (!(members instanceof List)) {
            members = new ArrayList<>();
            group.put("members", members);
        }
        return (List<Object>) members;
    }

    /** request_policy 0: joins at once; 1: leaves an application for the owner; 2: nobody may join. */
    private Map<String, Object> joinGroup(Map<String, Object> group, String uid, String msg) {
        if (members(group).contains(uid)) {
            return answer("JOINED");
        }
        int policy = num(group, "request_policy");
        if (policy == 0) {
            members(group).add(uid);
            return answer("JOINED");
        } else if (policy == 1) {
            Map<String, Object> application = new LinkedHashMap<>();
            application.put("gid", str(group, "gid"));
            application.put("uid", uid);
            application.put("msg", msg == null ? "" : msg);
            mApplications.add(application);
            return answer("WAIT_FOR_APPROVAL");
        }
        return answer("NOT_ALLOWED");
    }

    /** Accepts (the user joins the group) or refuses a pending invitation or application, once. */
    private Map<String, Object> handleRequest(List<Map<String, Object>> pending, Map<String, Object> request,
                                              Map<String, Object> group, String joiner, String action, String handled) {
        if (request == null) {
            throw new HttpError(404, "GROUP/REQUEST_NOT_FOUND", handled);
        }
        pending.remove(request);
        if (action.equals("accept") && !members(group).contains(joiner)) {
            members(group).add(joiner);
        }
        return answer(true);
    }

    private Map<String, Object> friendRequest(String uid, String requester, String action) {
        for (Map<String, Object> request : mFriendRequests) {
            if (str(request, "from").equals(requester) && str(request, "to").equals(uid)) {
                mFriendRequests.remove(request);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("result", true);
                return result;
            }
        }
        throw new HttpError(404, "FRIEND/REQUEST_NOT_FOUND", "好友请求不存在");
    }

    /** A content-service session (a UUID) and folder of a conversation, a CNF or a public account. */
    private Map<String, Object> contentSession(String owner) {
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("session", UUID.randomUUID().toString());
        mSessions.add(str(session, "session"));
        session.put("path", "/im/" + owner);
        ContentServer.grant(str(session, "session"), str(session, "path"));
        return session;
    }

    private Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        Map<String, Object> item = findOrNull(items, key, value);
        if (item == null) {
            throw new HttpError(404, "NOT_FOUND", "No " + key + " " + value);
        }
        return item;
    }

    private static Map<String, Object> findOrNull(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (str(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ languages

    /** {"items":[{id: text of the request's language}]}; ids without that language are left out. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> languageResources(Request r) {
        String language = r.headers.get("accept-language");
        language = language == null ? "en" : language.split("[-,;]")[0];
        Map<String, Object> texts = new LinkedHashMap<>();
        String ids = r.param("ids") == null ? "" : r.param("ids");
        for (String id : ids.split(",")) {
            Object resource = mLanguageResources.get(id);
            if (resource instanceof Map && ((Map<String, Object>) resource).get(language) != null) {
                texts.put(id, ((Map<String, Object>) resource).get(language));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", Collections.singletonList(texts));
        return result;
    }

    // ------------------------------------------------------------------ no-disturb

    private Map<String, Object> setNoDisturb(String uid, Map<String, Object> body) {
        String convId = str(body, "convid");
        if (convId.isEmpty()) {
            throw new HttpError(400, "INVALID_ARGUMENT", "convid is required");
        }
        Map<String, Object> record = null;
        for (Map<String, Object> item : mNoDisturb) {
            if (str(item, "uid").equals(uid) && str(item, "convid").equals(convId)) {
                record = item;
            }
        }
        if (record == null) {
            record = new LinkedHashMap<>();
            record.put("uid", uid);
            record.put("convid", convId);
            mNoDisturb.add(record);
        }
        record.put("no_disturb", num(body, "no_disturb"));
        record.put("update_time", System.currentTimeMillis());
        Map<String, Object> result = new LinkedHashMap<>(record);
        result.put("uri", uid);
        return result;
    }

    /** The records changed after the given time, a page of them, and the latest change time. */
    private Map<String, Object> noDisturbIncrement(String uid, Request r) {
        long time = Long.parseLong(r.param("time") == null ? "0" : r.param("time"));
        List<Map<String, Object>> changed = new ArrayList<>();
        long updateTime = time;
        for (Map<String, Object> item : mNoDisturb) {
            long itemTime = ((Number) item.get("update_time")).longValue();
            if (str(item, "uid").equals(uid) && itemTime > time) {
                changed.add(item);
                updateTime = Math.max(updateTime, itemTime);
            }
        }
        int start = Math.min(r.intParam("start", 0), changed.size());
        int size = r.intParam("size", 200);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("entities", changed.subList(start, Math.min(changed.size(), start + size)));
        result.put("updateTime", updateTime);
        return result;
    }

    // ------------------------------------------------------------------ files

    private Map<String, Object> upload(Request r) throws IOException {
        if (r.param("session") != null && !mSessions.contains(r.param("session"))) {
            throw new HttpError(403, "CS/SESSION_INVALID", "Unknown session");
        }
        byte[] data = MAPPER.readValue(r.body, byte[].class);
        String name = r.param("name") == null ? "file" : r.param("name");
        String id = UUID.randomUUID().toString();
        Files.write(new File(mFileDir, id + "-" + name).toPath(), data);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("dentry_id", id);
        result.put("url", "http://127.0.0.1:" + PORT + "/files/" + id);
        return result;
    }

    private File file(String id) {
        File[] files = mFileDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith(id + "-")) {
                return file;
            }
        }
        throw new HttpError(404, "FILE_NOT_FOUND", "No file " + id);
    }
}
