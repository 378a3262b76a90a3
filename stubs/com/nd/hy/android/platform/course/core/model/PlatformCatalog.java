// Stand-in for the course platform SDK: a node of a course catalogue (chapter or section) with its
// child nodes and resources (read by Jackson).
package com.nd.hy.android.platform.course.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformCatalog implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("children")
    private List<PlatformCatalog> children = new ArrayList<>();
    @JsonProperty("resources")
    private List<PlatformResource> platformResources = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<PlatformCatalog> getChildren() {
        return children;
    }

    public List<PlatformResource> getPlatformResources() {
        return platformResources;
    }
}
