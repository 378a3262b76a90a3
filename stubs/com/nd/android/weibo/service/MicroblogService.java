// Stand-in for the weibo server SDK's microblog service: posts by scope and hot period, a post with
// its comments, comments and posts, the user's messages, hot list titles, users and topics.
package com.nd.android.weibo.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.android.weibo.bean.hot.HotWbTopInfo;
import com.nd.android.weibo.bean.microblog.MicroblogComment;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.microblog.MicroblogMessage;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MicroblogService {

    private final String mBaseUrl;

    public MicroblogService(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /** scope: public, follow, handpick, hot (hotType; startTime and endTime 0 for the period up to now) or a circle id. */
    public <T extends MicroblogInfo> List<T> getMicroblogList(long uid, String scope, int hotType, long startTime,
                                                              long endTime, Class<T> type) throws DaoException {
        String body = call(new ClientResource(mBaseUrl + "microblogs?uid=" + uid + "&scope=" + scope + "&hot_type="
                + hotType + "&start_time=" + startTime + "&end_time=" + endTime), "GET", String.class);
        try {
            return ClientResourceUtils.getMapper().readValue(body,
                    ClientResourceUtils.getMapper().getTypeFactory().constructCollectionType(List.class, type));
        } catch (IOException e) {
            throw new DaoException(-1, "Bad JSON: " + e.getMessage());
        }
    }

    public <T extends MicroblogInfo> T getMicroblog(String id, Class<T> type) throws DaoException {
        return call(new ClientResource(mBaseUrl + "microblogs/" + id), "GET", type);
    }

    public MicroblogComment createComment(String mblogId, long uid, String content, String replyId) throws DaoException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", uid);
        body.put("content", content);
        body.put("replyId", replyId);
        ClientResource resource = new ClientResource(mBaseUrl + "microblogs/" + mblogId + "/comments");
        resource.setContent(body);
        return call(resource, "POST", MicroblogComment.class);
    }

    /** kind: at, comment or praise. */
    public List<MicroblogMessage> getMessages(long uid, String kind) throws DaoException {
        return list("messages?uid=" + uid + "&kind=" + kind, new TypeReference<List<MicroblogMessage>>() {});
    }

    public ArrayList<HotWbTopInfo> getHotTopList() throws DaoException {
        return list("hot", new TypeReference<ArrayList<HotWbTopInfo>>() {});
    }

    /** uid to nickname of every user of the service. */
    public Map<String, String> getUsers() throws DaoException {
        return list("users", new TypeReference<LinkedHashMap<String, String>>() {});
    }

    public List<String> getTopics() throws DaoException {
        return list("topics", new TypeReference<List<String>>() {});
    }

    private <T> T list(String path, TypeReference<T> type) throws DaoException {
        String body = call(new ClientResource(mBaseUrl + path), "GET", String.class);
        try {
            return ClientResourceUtils.getMapper().readValue(body, type);
        } catch (IOException e) {
            throw new DaoException(-1, "Bad JSON: " + e.getMessage());
        }
    }

    static <T> T call(ClientResource resource, String method, Class<T> clazz) throws DaoException {
        try {
            return "POST".equals(method) ? resource.post(clazz) : resource.get(clazz);
        } catch (ResourceException e) {
            throw MicroblogUserService.toDao(e);
        }
    }
}
