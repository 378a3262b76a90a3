/*
 * Jackson-mapped models for one page of evaluations: the page result, each evaluation item and the
 * user who wrote it. Every class ignores unknown JSON fields, so extra keys in a response do not
 * break parsing. The fields have getters only and are filled by Jackson under the annotated names.
 * Being Serializable lets a result be put in a Bundle or an Intent.
 */
package com.nd.hy.android.ele.evaluation.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 一页评价：总数、平均星级、当前用户是否已评价
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EvaluationResult implements Serializable {

    @JsonProperty("total")
    private int total;
    @JsonProperty("avg_star")
    private float avgStar;
    @JsonProperty("user_evaluate")
    private boolean userEvaluate;
    /**
     * Left null when the response has no items key.
     */
    @JsonProperty("items")
    private List<EvaluationItem> evaluationItemList;

    public int getTotal() {
        return total;
    }

    public float getAvgStar() {
        return avgStar;
    }

    public boolean isUserEvaluate() {
        return userEvaluate;
    }

    public List<EvaluationItem> getEvaluationItemList() {
        return evaluationItemList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EvaluationItem implements Serializable {
        @JsonProperty("user_info")
        private EvaluationUserInfo userInfo;
        @JsonProperty("content")
        private String content;
        /**
         * Kept as the raw string the service sends; no date parsing happens here.
         */
        @JsonProperty("create_time")
        private String createTime;
        /**
         * A float, so half stars such as 3.5 map without loss.
         */
        @JsonProperty("star")
        private float star;

        public EvaluationUserInfo getUserInfo() {
            return userInfo;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public float getStar() {
            return star;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EvaluationUserInfo implements Serializable {
        @JsonProperty("user_id")
        private String userId;
        @JsonProperty("nick_name")
        private String nickName;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
