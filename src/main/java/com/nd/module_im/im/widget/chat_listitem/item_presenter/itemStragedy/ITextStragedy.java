/*
 * Supplies the color resource id a text row uses for links, chosen by message direction.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy;

import android.content.Context;
import android.support.annotation.ColorRes;

/**
 * 文字行中链接的颜色（自己发的与收到的气泡底色不同）
 */
public interface ITextStragedy {
    @ColorRes
    int getLinkColor(Context context);
}
