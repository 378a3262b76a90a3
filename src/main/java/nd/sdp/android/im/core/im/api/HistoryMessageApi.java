/*
 * Runs a blocking keyword search over one conversation's server history and returns the parsed
 * result. The request URL is built from the SDK base URL with path segments and query parameters.
 * REST failures are rethrown as DaoException carrying the HTTP status code, the message and the
 * extra error info.
 */
package nd.sdp.android.im.core.im.api;

import android.net.Uri;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.core.im.bean.SearchHistoryMsgResult;
import nd.sdp.android.im.sdk.ImSdk;

/**
 * 会话历史消息搜索：GET {IM服务}/conversations/{id}/messages/search
 */
public final class HistoryMessageApi {

    private HistoryMessageApi() {
    }

    /**
     * @param startTime   起始时间（空为不限）
     * @param endTime     截止时间（空为不限）
     * @param offsetTs    只取该时间之前的消息（0为不限）
     */
    public static SearchHistoryMsgResult search(String conversationId, String key, String startTime, String endTime,
                                                long offsetTs, int limit) throws DaoException {
        // A null key is sent as an empty keyword. Uri.Builder encodes the segments and values, so
        // callers pass raw strings. For example, id c1, key hi, offset 0 and limit 20 give
        // base/conversations/c1/messages/search?keyword=hi&offset_ts=0&limit=20.
        Uri.Builder uri = Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("conversations")
                .appendPath(conversationId).appendPath("messages").appendPath("search")
                .appendQueryParameter("keyword", key == null ? "" : key)
                .appendQueryParameter("offset_ts", String.valueOf(offsetTs))
                .appendQueryParameter("limit", String.valueOf(limit));
        // Time bounds are appended only when given, so null leaves that side of the range open.
        if (startTime != null) {
            uri.appendQueryParameter("start", startTime);
        }
        if (endTime != null) {
            uri.appendQueryParameter("end", endTime);
        }
        try {
            return new ClientResource(uri.build().toString()).get(SearchHistoryMsgResult.class);
        } catch (ResourceException e) {
            throw new DaoException(e.getStatus().getCode(), e.getMessage(), e.getExtraErrorInfo());
        }
    }
}
