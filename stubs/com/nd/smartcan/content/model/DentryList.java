// Stand-in for the smartcan content SDK's page of dentries, as the content service answers a list or
// a search ({"items": [...]}).
package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DentryList {

    @JsonProperty("items")
    private List<Dentry> dentries;

    public List<Dentry> getDentries() {
        return dentries;
    }
}
