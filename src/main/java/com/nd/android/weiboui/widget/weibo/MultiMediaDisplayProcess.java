/*
 * Turns a microblog's attachments into AttachInfo objects for display and works out the on-screen
 * size of a single picture while keeping its aspect ratio.
 */
package com.nd.android.weiboui.widget.weibo;

import com.nd.android.weibo.bean.microblog.MicroblogAttach;
import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.android.weiboui.bean.MicroblogInfoExt;

import java.util.ArrayList;

/**
 * 微博附件的显示处理
 */
public class MultiMediaDisplayProcess {

    public static ArrayList<AttachInfo> generateAttachList(MicroblogInfoExt microblog, boolean isLocal) {
        ArrayList<AttachInfo> list = new ArrayList<>();
        // A null attachment list gives an empty list, never null.
        if (microblog.attachs != null) {
            for (MicroblogAttach attach : microblog.attachs) {
                list.add(new AttachInfo(attach));
            }
        }
        return list;
    }

    /** 单张图片按比例缩放到宽度的一半以内（详情页为整个宽度） */
    public static int[] resizeImageSize(AttachInfo attach, int width, boolean isLocal, boolean isFromDetail) {
        int maxWidth = isFromDetail ? width : width / 2;
        // A missing or zero dimension falls back to maxWidth, so a picture with no known size
        // shows as a square.
        int w = attach.width > 0 ? attach.width : maxWidth;
        int h = attach.height > 0 ? attach.height : maxWidth;
        // Example: width 720 outside the detail page gives maxWidth 360, and a 1000x500 picture
        // scales by 0.36 to 360x180.
        float scale = maxWidth / (float) w;
        return new int[]{maxWidth, Math.round(h * scale)};
    }
}
