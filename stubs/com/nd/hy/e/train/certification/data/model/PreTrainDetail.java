// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): a pre-train
// (a training to pass first).
package com.nd.hy.e.train.certification.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreTrainDetail {

    @JsonProperty("id") private String id;
    @JsonProperty("title") private String title;

    public String getId() { return id; }
    public String getTitle() { return title; }
}
