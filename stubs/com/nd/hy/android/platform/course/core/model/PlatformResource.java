// Stand-in for the course platform SDK: one resource of a course catalogue (read by Jackson).
package com.nd.hy.android.platform.course.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformResource implements Serializable {

    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("title")
    private String title;
    @JsonProperty("type")
    private ResourceType type;
    @JsonProperty("status")
    private ResourceStatus status;
    /** seconds for a video, pages for a document, questions for an exercise */
    @JsonProperty("duration")
    private int duration;
    @JsonProperty("size")
    private long size;
    @JsonProperty("url")
    private String url;
    /** documents: 1 for an HTML5 page */
    @JsonProperty("play_format")
    private int playFormat;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public ResourceType getType() {
        return type;
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public int getPlayFormat() {
        return playFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlatformResource)) {
            return false;
        }
        PlatformResource other = (PlatformResource) o;
        return type == other.type && (uuid == null ? other.uuid == null : uuid.equals(other.uuid));
    }

    @Override
    public int hashCode() {
        return (uuid == null ? 0 : uuid.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
