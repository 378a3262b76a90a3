// Stand-in for the smartcan content SDK's dentry (a file or folder of the content service): its ids,
// path, name, size and change time, read from and written to the service's JSON; the search of a
// folder's files by name.
package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.UUID;

public class Dentry {

    @JsonProperty("dentry_id")
    private UUID dentryId;
    @JsonProperty("parent_id")
    private UUID parentId;
    private String path;
    private String name;
    private long size;
    @JsonProperty("update_at")
    private long updateAt;

    public Dentry() {
    }

    public UUID getDentryId() {
        return dentryId;
    }

    public void setDentryId(UUID dentryId) {
        this.dentryId = dentryId;
    }

    public UUID getParentId() {
        return parentId;
    }

    public void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    /** The full path of the dentry in the content service, e.g. /conv_1001/notes.txt. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    /** When the dentry last changed, in ms. */
    public long getUpdateAt() {
        return updateAt;
    }

    /**
     * The files under path whose names hold name (already URL-encoded), filtered, ordered and at most
     * pageSize of them.
     */
    public static DentryList search(String path, String parentDentryId, String name, String filter, String orderBy,
                                    int pageSize, java.util.UUID session, Object extra) throws DaoException {
        StringBuilder url = new StringBuilder("${ContentBaseUrl}dentries/actions/search?session=").append(session)
                .append("&name=").append(name);
        if (path != null) {
            url.append("&path=").append(path);
        }
        if (parentDentryId != null) {
            url.append("&parent_id=").append(parentDentryId);
        }
        return DentryDao.get(DentryDao.query(url, filter, pageSize, orderBy), DentryList.class);
    }
}
