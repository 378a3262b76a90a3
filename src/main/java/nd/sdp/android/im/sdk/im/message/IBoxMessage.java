package nd.sdp.android.im.sdk.im.message;

/**
 * 盒子消息（消息体原样交给盒子视图解析）
 */
public interface IBoxMessage extends ISDPMessage {
}
