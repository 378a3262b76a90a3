// Stand-in for the course platform SDK: the document details of a document resource (read by Jackson);
// playFormat 1 is an HTML5 package.
package com.nd.hy.android.platform.course.core.model.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentResource implements Serializable {

    @JsonProperty("title")
    private String title;
    @JsonProperty("play_format")
    private int playFormat;

    public DocumentResource() {
    }

    public DocumentResource(String title, int playFormat) {
        this.title = title;
        this.playFormat = playFormat;
    }

    public String getTitle() {
        return title;
    }

    public int getPlayFormat() {
        return playFormat;
    }
}
