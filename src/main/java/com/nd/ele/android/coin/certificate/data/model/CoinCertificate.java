/*
 * Jackson model of one coin certificate as the gateway returns it; fields are filled only by
 * deserialisation and read through getters. Unknown JSON keys are skipped.
 */
package com.nd.ele.android.coin.certificate.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 电子币凭证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinCertificate implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("object_type")
    private String objectType;
    /**
     * Kept as the raw server string; DateUtil formats it later, turning null or empty into an
     * empty string and passing an unparseable value through unchanged.
     */
    @JsonProperty("allow_use_start_time")
    private String allowUseStartTime;
    @JsonProperty("allow_use_end_time")
    private String allowUseEndTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getAllowUseStartTime() {
        return allowUseStartTime;
    }

    public String getAllowUseEndTime() {
        return allowUseEndTime;
    }
}
