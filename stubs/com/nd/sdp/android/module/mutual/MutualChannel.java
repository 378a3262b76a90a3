// Stand-in for the maker's mutual hub: one channel (tab) as the hub server lists it.
package com.nd.sdp.android.module.mutual;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MutualChannel {

    @JsonProperty("key")
    private String key;

    @JsonProperty("title")
    private String title;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
