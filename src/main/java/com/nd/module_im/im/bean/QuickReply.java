/*
 * Quick-reply row stored in table uu_quickreply. Each new instance gets a random UUID as its
 * primary key, and holds its list position in _index, its text, and a resource index that stays -1
 * unless setResId changes it.
 */
package com.nd.module_im.im.bean;

import java.util.UUID;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 快捷回复：默认回复带其文字资源的下标（resId），自己写的为 -1
 */
@Table(name = "uu_quickreply")
public class QuickReply {

    /**
     * The key is produced in Java when the object is built, with auto-increment off, so two
     * replies with equal text still get different keys.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "uuid")
    private String uuid = UUID.randomUUID().toString();

    @Column(column = "_index")
    private int order;

    @Column(column = "text")
    private String text;

    @Column(column = "res_id")
    private int resId = -1;

    public String getUUID() {
        return uuid;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
