/*
 * Read-only JSON model for one entry of a fill-in-the-blank key. It has no setters, so Jackson
 * fills it through the annotated fields.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 填空题标准答案的一项: 对应的空序号(从1起)与可接受的答案
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlankAnswerInfo implements Serializable {

    @JsonProperty("index_list")
    private List<Integer> indexList;
    @JsonProperty("value_list")
    private List<String> valueList;

    public List<Integer> getIndexList() {
        return indexList;
    }

    /**
     * Excluded from JSON so no extra property appears; a missing list counts as 0 indexes.
     */
    @JsonIgnore
    public int getIndexSize() {
        return indexList == null ? 0 : indexList.size();
    }

    public List<String> getValueList() {
        return valueList;
    }
}
