package com.nd.module_im;

/**
 * IM 模块的常量：内容服务的图片尺寸
 */
public class IMConst {
    /** 缩略图尺寸 */
    public static final int DEFAULT_THUMB_SIZE = 240;
    /** 大图尺寸 */
    public static final int DEFAULT_BIG_SIZE = 960;
}
