/*
 * Banner item parsed from JSON by Jackson and stored as a DBFlow row; unknown JSON fields are
 * ignored.
 */
package com.nd.hy.android.elearning.compulsory.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 推荐轮播项（按用户保存）；channel 为 train、job、other 或 url
 */
@Table(database = CompulsoryDatabase.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendsBannerItem extends BaseModel {

    /**
     * userId has no JSON mapping and is set by ApiService before saving; together with bannerId it
     * forms a composite key, so the same banner can be stored once per user.
     */
    @PrimaryKey
    @Column
    String userId;

    @PrimaryKey
    @Column
    @JsonProperty("banner_id")
    int bannerId;

    @Column
    @JsonProperty("channel")
    String channel;

    @Column
    @JsonProperty("title")
    String title;

    @Column
    @JsonProperty("link_id")
    int linkId;

    @Column
    @JsonProperty("logo_url")
    String logoUrl;

    @Column
    @JsonProperty("app_url")
    String appUrl;

    /**
     * Must be called before save, because userId is part of the primary key and would otherwise be
     * missing.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public int getLinkId() {
        return linkId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
