/*
 * Generic envelope for API responses, read by Jackson with unknown fields ignored; callers take
 * data and call throwExceptionIfError to turn a nonzero code into a HermesException.
 */
package com.nd.sdp.android.mutual.frame.service.entry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.frame.exception.HermesException;

/**
 * 接口返回的基础格式：{"code": 0, "msg": "...", "data": ...}，code 不为 0 时表示出错，msg 为提示信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntry<T> {

    public static final int CODE_SUCCESS = 0;

    /**
     * Defaults to 0 when the field is absent, so a response without code counts as success.
     */
    @JsonProperty("code")
    private int code;

    @JsonProperty("msg")
    private String msg;

    @JsonProperty("data")
    private T data;

    public BaseEntry() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Any code other than 0 is an error; for example, both 1 and -1 return true.
     */
    public boolean isError() {
        return code != CODE_SUCCESS;
    }

    /**
     * 出错时以 msg 抛出 HermesException
     */
    public void throwExceptionIfError() throws HermesException {
        if (isError()) {
            throw new HermesException(msg);
        }
    }
}
