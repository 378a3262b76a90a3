/*
 * Maps one organization entry from the server's JSON through Jackson property names, holding the
 * project id, client id, client secret and package key.
 */
package com.nd.hy.android.frame.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UcOrganizationItem implements Serializable{

    @JsonProperty("project_id")
    private long projectId;

    @JsonProperty("client_id")
    private long clientid;

    @JsonProperty("client_secret")
    private String clientSecret;

    /**
     * Encrypted text that ElearningConfigs.decrypt splits into project id, client id and app key;
     * the other fields here are not read by that code.
     */
    @JsonProperty("package_key")
    private String packageKey;

    public long getProjectId() {
        return projectId;
    }

    public long getClientid() {
        return clientid;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setClientid(long clientid) {
        this.clientid = clientid;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }
}
