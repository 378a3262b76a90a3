/*
 * Jackson mapping of an attachment to a subjective answer, holding only its id and its URL.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 主观题答案的附件(图片)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAnswerAttachment implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
