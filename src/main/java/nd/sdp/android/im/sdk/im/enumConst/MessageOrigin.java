/*
 * Three sources of a message, with no codes attached to the constants.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 消息来源：在线、离线、补全
 */
public enum MessageOrigin {
    ONLINE,
    OFFLINE,
    COMPLETE
}
