/*
 * Response of the organization projects lookup: a list of project entries read from items, with
 * unknown keys ignored. items is null when the key is absent, and the setter lets callers build or
 * replace the list themselves.
 */
package com.nd.hy.android.frame.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 组织下的项目配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UcOrganizations implements Serializable {

    @JsonProperty("items")
    private List<UcOrganizationItem> items;

    public List<UcOrganizationItem> getItems() {
        return items;
    }

    public void setItems(List<UcOrganizationItem> items) {
        this.items = items;
    }
}
