// Stand-in for the news web-page server (not served): on 127.0.0.1:18092 it makes the news pages that
// the news component shows from the data it keeps (seeded from stubs/data/news_server.json): a
// category's list (list.html?cateId=), a news item
// (detail.html?newsid=), a topic (topic.html?topicId=) and the comments of an item
// (comment.html?newsid=; the page posts new ones to comments?newsid=). Pages are in the language= asked.
package com.nd.app.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsServer extends StubHttp {

    public static final int PORT = 18092;
    static final int MAX_COMMENT = 140;

    private final List<Map<String, Object>> mNews;
    private final List<Map<String, Object>> mTopics;
    private final List<Map<String, Object>> mComments;

    public NewsServer() throws IOException {
        super(PORT);
        Map<String, Object> seed = readSeed("news_server.json");
        mNews = list(seed, "news");
        mTopics = list(seed, "topics");
        mComments = list(seed, "comments");
    }

    @Override
    protected Object route(Request request) throws IOException {
        if (request.path.length != 2 || !"news".equals(request.path[0])) {
            throw new HttpError(404, "NOT_FOUND", "No such page");
        }
        String lang = request.param("language") == null ? "en" : request.param("language");
        switch (request.method + " " + request.path[1]) {
            case "GET list.html":
                return listPage(request.param("cateId"), lang);
            case "GET detail.html": {
                Map<String, Object> item = news(request.param("newsid"));
                return page(lang, str(item, "title"), "<p><i>" + esc(str(item, "time")) + "</i></p><p>" + esc(str(item, "body"))
                        + "</p><a href=\"cmp://com.nd.social.news/newsComment?newsid=" + esc(str(item, "id")) + "\">Comments</a>", "");
            }
            case "GET topic.html":
                return topicPage(request.param("topicId"), lang);
            case "GET comment.html":
                return commentPage(request.param("newsid"), lang);
            case "POST comments":
                return addComment(request.param("newsid"), request.json());
            default:
                throw new HttpError(404, "NOT_FOUND", "No such page");
        }
    }

    private Page listPage(String cateId, String lang) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> item : mNews) {
            if (str(item, "cateId").equals(cateId)) {
                all.add(item);
            }
        }
        if (all.isEmpty()) {
            throw new HttpError(404, "CATEGORY_NOT_FOUND", "No category " + cateId);
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (Map<String, Object> item : all) {
            body.append(row(item));
        }
        return page(lang, cateId + " news", body + "</ul>", "");
    }

    private static String row(Map<String, Object> item) {
        return "<li><a href=\"cmp://com.nd.social.news/newsDetail?newsid=" + esc(str(item, "id")) + "\">" + esc(str(item, "title"))
                + "</a><br>" + esc(str(item, "summary")) + "</li>";
    }

    private Page topicPage(String topicId, String lang) {
        for (Map<String, Object> topic : mTopics) {
            if (str(topic, "id").equals(topicId)) {
                StringBuilder body = new StringBuilder("<p>" + esc(str(topic, "intro")) + "</p><ul>");
                for (Object id : (List<?>) topic.get("news")) {
                    body.append(row(news(String.valueOf(id))));
                }
                return page(lang, str(topic, "title"), body + "</ul>", "");
            }
        }
        throw new HttpError(404, "TOPIC_NOT_FOUND", "No topic " + topicId);
    }

    private Page commentPage(String newsId, String lang) {
        Map<String, Object> item = news(newsId);
        StringBuilder body = new StringBuilder("<h3>" + esc(str(item, "title")) + "</h3><ul id=\"comments\">");
        for (Map<String, Object> comment : mComments) {
            if (str(comment, "newsId").equals(newsId)) {
                body.append("<li><b>").append(esc(str(comment, "name"))).append("</b> ").append(esc(str(comment, "content"))).append("</li>");
            }
        }
        String script = "var uid=0;function logInEven(u){uid=u;}function postCommentFromOutside(t){fetch('comments?newsid="
                + esc(newsId) + "',{method:'POST',body:JSON.stringify({uid:uid,content:t})}).then(function(r){"
                + "if(r.ok){document.getElementById('comments').insertAdjacentHTML('beforeend','<li>'+esc(t)+'</li>');}"
                + "CommentService.handleSendCommentResult(r.ok);});}";
        return page(lang, "Comments", body + "</ul>", script);
    }

    private Map<String, Object> addComment(String newsId, Map<String, Object> body) {
        news(newsId);
        String content = str(body, "content").trim();
        if (content.isEmpty() || content.length() > MAX_COMMENT) {
            throw new HttpError(400, "INVALID_COMMENT", "A comment has 1 to " + MAX_COMMENT + " characters");
        }
        long uid = body.get("uid") instanceof Number ? ((Number) body.get("uid")).longValue() : 0;
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("newsId", newsId);
        comment.put("uid", uid);
        comment.put("name", uid == 0 ? "Guest" : "User " + uid);
        comment.put("content", content);
        mComments.add(comment);
        return comment;
    }

    private Map<String, Object> news(String id) {
        for (Map<String, Object> item : mNews) {
            if (str(item, "id").equals(id)) {
                return item;
            }
        }
        throw new HttpError(404, "NEWS_NOT_FOUND", "No news " + id);
    }

    /** A page of the news site; the scripts the app calls are defined on every page. */
    private static Page page(String lang, String title, String body, String script) {
        return new Page("<!DOCTYPE html><html lang=\"" + esc(lang) + "\"><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title><script>function esc(s){return String(s).replace(/&/g,'&amp;').replace(/</g,'&lt;');}"
                + "function onPullDownToRefresh(){location.reload();}function onPullUpToRefresh(){}"
                + "function onWebviewWillUpdate(){}function onPageBack(p){}function logInEven(u){}" + script
                + "</script></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
