/*
 * Server error body read by Jackson into code and message; as a RuntimeException it can be thrown
 * directly, and getMessage returns the parsed message rather than a constructor argument.
 */
package com.nd.sdp.android.opencourses.excption;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 服务端返回的错误信息：{"code": "...", "message": "..."}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorEntry extends RuntimeException {

    @JsonProperty("code")
    private String code;

    @JsonProperty("message")
    private String message;

    public ErrorEntry() {
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
