// Stand-in for the smartcan content SDK's dentry (a file or folder of the content service): its ids,
// path and name, read from and written to the service's JSON.
package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public class Dentry {

    @JsonProperty("dentry_id")
    private UUID dentryId;
    @JsonProperty("parent_id")
    private UUID parentId;
    private String path;
    private String name;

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
}
