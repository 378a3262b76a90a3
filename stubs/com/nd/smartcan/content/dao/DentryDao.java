// Stand-in for the smartcan content SDK's dentry client: the files of a folder (a filter such as
// "updateAt lt 1700000000000", an order such as "updateAt desc", a page size), several dentries by id
// or path, and a delete, on the content service at ${ContentBaseUrl} with a session.
package com.nd.smartcan.content.dao;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DentryDao {

    public DentryList list(Dentry condition, String filter, int size, String orderBy, UUID session) throws DaoException {
        StringBuilder url = new StringBuilder("${ContentBaseUrl}dentries?session=").append(session);
        if (condition.getPath() != null) {
            url.append("&path=").append(encode(condition.getPath()));
        }
        if (condition.getDentryId() != null) {
            url.append("&dentry_id=").append(condition.getDentryId());
        }
        return get(query(url, filter, size, orderBy), DentryList.class);
    }

    public DentryList multiGet(List<UUID> dentryIds, List<String> paths, String orderBy, UUID session) throws DaoException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("dentry_ids", dentryIds);
        body.put("paths", paths);
        ClientResource resource = new ClientResource(query(new StringBuilder("${ContentBaseUrl}dentries/actions/query?session=")
                .append(session), null, 0, orderBy));
        resource.setContent(body);
        try {
            return resource.post(DentryList.class);
        } catch (ResourceException e) {
            throw toDaoException(e);
        }
    }

    public void delete(Dentry dentry, UUID session) throws DaoException {
        try {
            new ClientResource("${ContentBaseUrl}dentries/" + dentry.getDentryId() + "?session=" + session).delete();
        } catch (ResourceException e) {
            throw toDaoException(e);
        }
    }

    /** Appends $filter, $orderby and $limit (when given) to url. */
    public static String query(StringBuilder url, String filter, int size, String orderBy) throws DaoException {
        if (filter != null) {
            url.append("&$filter=").append(encode(filter));
        }
        if (orderBy != null) {
            url.append("&$orderby=").append(encode(orderBy));
        }
        if (size > 0) {
            url.append("&$limit=").append(size);
        }
        return url.toString();
    }

    public static <T> T get(String url, Class<T> type) throws DaoException {
        try {
            return new ClientResource(url).get(type);
        } catch (ResourceException e) {
            throw toDaoException(e);
        }
    }

    private static DaoException toDaoException(ResourceException e) {
        return new DaoException(e.getStatus().getCode(), e.getMessage(), e.getExtraErrorInfo());
    }

    private static String encode(String value) throws DaoException {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new DaoException(400, e.getMessage());
        }
    }
}
