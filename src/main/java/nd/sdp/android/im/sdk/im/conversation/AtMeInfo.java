package nd.sdp.android.im.sdk.im.conversation;

/**
 * 一条@我的记录：消息的本地id和时间
 */
public class AtMeInfo {

    public String localMsgId;
    public long time;

    public AtMeInfo() {
    }

    public AtMeInfo(String localMsgId, long time) {
        this.localMsgId = localMsgId;
        this.time = time;
    }
}
