/*
 * An ArrayList of quick replies whose resort sets each reply's stored order to its index; for
 * example, after removing the first of three, the rest get 0 and 1.
 */
package com.nd.module_im.im.bean;

import java.util.ArrayList;

/**
 * 快捷回复列表
 */
public class QuickReplyList extends ArrayList<QuickReply> {

    /** 按当前位置重新编号 */
    public void resort() {
        for (int i = 0; i < size(); i++) {
            get(i).setOrder(i);
        }
    }
}
