/*
 * Maps each message kind to a numeric code and a content-type string, and turns a content-type
 * string back into a kind. Parsing tries exact matches first, then treats folder/xml as a file,
 * and otherwise falls back to UNKNOWN, so it never returns null.
 */
package nd.sdp.android.im.sdk.im.enumConst;

import android.support.annotation.NonNull;

/**
 * 消息类型
 */
public enum ContentType {
    /**
     * 文本消息
     */
    TEXT(1, ContentType.TEXT_PLAIN),
    /**
     * 语音消息
     */
    AUDIO(2, ContentType.AUDIO_XML),
    /**
     * 视频消息
     */
    VIDEO(3, ContentType.VIDEO_XML),
    /**
     * 文件消息
     */
    FILE(4, ContentType.FILE_XML),
    /**
     * 图片消息
     */
    PICTURE(5, ContentType.IMG_XML),
    /**
     * 非独立图文消息
     */
    ARTICLE(6, ContentType.ARTICLE_XML),
    /**
     * 系统通知消息
     */
    SYSTEM(7, ContentType.NTF_JSON),
    /**
     * 系统通知消息（单聊使用）
     */
    SYSTEM_P2P(8, ContentType.NTF_JSON),
    /**
     * 盒子消息
     */
    BOX(9, ContentType.BOX_XML),
    /**
     * 多媒体消息
     */
    MEDIA(10, ContentType.MEDIA_XML),
    /**
     * 实时语音消息
     */
    STREAM(11,ContentType.STREAM_XML),
    /**
     * 控制消息
     */
    CONTROL(12, ContentType.CTL_JSON),
    /**
     * 图文消息（新的）
     */
    RICH(13, ContentType.RICH_XML),
    /**
     * Codes 1 to 15 are the regular kinds; the event, sync, phone and dispatch kinds below use 51
     * to 55.
     */
    LINK(14, ContentType.LINK_XML),
    /**
     * 未知消息
     */
    UNKNOWN(15, ContentType.UNKNOWN_TEXT),
    /**
     * 公众号Event事件
     */
    PSP_EVENT(51, ContentType.EVENT_XML_STRING),
    /**
     * 模块级事件
     */
    MODULE_EVENT(52, ContentType.EVENT_JSON_STRING),
    /**
     * 文档同步
     */
    SYNC(53, ContentType.SYNC_JSON),
    /**
     * 电话消息
     */
    TEL(54, ContentType.TEL_JSON),
    /**
     * 事件分发消息
     */
    DISPATCH_EVENT(55, ContentType.DISPATCH_EVENT_STRING),
    ;

    /**
     * Compile-time constants, so the enum constants above may use them through the ContentType
     * qualifier even though they are declared later.
     */
    private static final String MEDIA_XML = "media/xml";
    private static final String BOX_XML = "box/xml";
    private static final String ARTICLE_XML = "article/xml";
    private static final String FILE_XML = "file/xml";
    private static final String VIDEO_XML = "video/xml";
    private static final String AUDIO_XML = "audio/xml";
    private static final String IMG_XML = "img/xml";
    private static final String TEXT_PLAIN = "text/plain";
    private static final String NTF_JSON = "ntf/json";
    private static final String CTL_JSON = "ctl/json";
    private static final String SYNC_JSON = "docsync/json";
    private static final String TEL_JSON = "tel/json";
    private static final String STREAM_XML = "stream/xml";
    private static final String EVENT_XML_STRING = "event/xml";
    private static final String EVENT_JSON_STRING = "event/json";
    private static final String RICH_XML = "rich/xml";
    private static final String LINK_XML = "link/xml";
    private static final String UNKNOWN_TEXT = "unknown";
    private static final String DISPATCH_EVENT_STRING = "event";

    /**
     * folder/xml 部分消息请求返回消息中contentType为此字段，按文件消息处理
     * */
    public static final String FOLDER_XML = "folder/xml";

    /**
     * Stored code, distinct from the ordinal: PSP_EVENT has code 51 but ordinal 15.
     */
    private int mValue;

    private String mStringValue;

    ContentType(int value, @NonNull String stringValue) {
        mValue = value;
        mStringValue = stringValue;
    }

    /**
     * 获取枚举值
     */
    public int getValue() {
        return mValue;
    }

    /**
     * 由字符串解析
     */
    public static ContentType getTypeByString(String value) {
        // Exact, case-sensitive match in declaration order, so ntf/json, shared by SYSTEM and
        // SYSTEM_P2P, always parses to SYSTEM.
        for (ContentType type : ContentType.values()) {
            if (type.mStringValue.equals(value)) {
                return type;
            }
        }
        // Only reached when no exact match was found: folder/xml in any case becomes FILE;
        // anything else, including null or Text/Plain, becomes UNKNOWN.
        if (FOLDER_XML.equalsIgnoreCase(value)) {
            return FILE;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Not unique per kind, so SYSTEM_P2P written out and parsed back gives SYSTEM.
     */
    public String getStringValue() {
        return mStringValue;
    }
}
