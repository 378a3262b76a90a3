/*
 * Request body for submitting an evaluation; Jackson writes its three fields under the annotated
 * names, for example star 4.0, the trimmed text and the current user's nickname.
 */
package com.nd.hy.android.ele.evaluation.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 提交评价的请求体
 */
public class EvaluationSubmit {

    @JsonProperty("star")
    private float star;
    @JsonProperty("content")
    private String content;
    @JsonProperty("nick_name")
    private String nickName;

    public EvaluationSubmit(float star, String content, String nickName) {
        this.star = star;
        this.content = content;
        this.nickName = nickName;
    }
}
