/*
 * Request body for the use-certificate call. Jackson writes the three private fields under
 * snake_case keys, and the values are fixed at construction because the class has no setters.
 */
package com.nd.ele.android.coin.certificate.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 使用电子币凭证的请求体：凭证用于哪个对象
 */
public class UseCoinCertificateParam {

    @JsonProperty("object_id")
    private String objectId;
    @JsonProperty("object_type")
    private String objectType;
    @JsonProperty("object_name")
    private String objectName;

    public UseCoinCertificateParam(String objectId, String objectType, String objectName) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.objectName = objectName;
    }
}
