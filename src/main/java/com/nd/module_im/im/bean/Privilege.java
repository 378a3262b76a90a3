/*
 * Holds the authority strings that Jackson reads from the JSON field authorities; any other fields
 * in the response are ignored rather than failing the read.
 */
package com.nd.module_im.im.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 当前用户在 IM 服务中的权限（/api/authorities）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Privilege {

    @JsonProperty("authorities")
    private List<String> authorities;

    public List<String> getAuthorities() {
        return authorities;
    }
}
