// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): an exam of a
// training.
package com.nd.hy.e.train.certification.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainExam {

    @JsonProperty("exam_id") private String examId;
    @JsonProperty("name") private String name;

    public String getExamId() { return examId; }
    public String getName() { return name; }
}
