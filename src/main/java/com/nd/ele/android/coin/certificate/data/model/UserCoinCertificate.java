/*
 * Jackson model of a certificate held by a user: the holding's id and status together with the
 * nested certificate details. Unknown keys are ignored.
 */
package com.nd.ele.android.coin.certificate.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户持有的电子币凭证；status 0 未使用，1 已使用
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCoinCertificate implements Serializable {

    @JsonProperty("coin_certificate_id")
    private String coinCertificateId;
    /**
     * The list screen shows 0 as unused and any other value as used.
     */
    @JsonProperty("status")
    private int status;
    @JsonProperty("coin_certificate")
    private CoinCertificate coinCertificate;

    public String getCoinCertificateId() {
        return coinCertificateId;
    }

    public int getStatus() {
        return status;
    }

    public CoinCertificate getCoinCertificate() {
        return coinCertificate;
    }
}
