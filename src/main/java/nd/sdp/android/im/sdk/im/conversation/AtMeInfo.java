/*
 * Plain holder for one mention of the current user. The sender's uid stays null when the
 * two-argument constructor is used.
 */
package nd.sdp.android.im.sdk.im.conversation;

/**
 * 一条@我的记录：消息的本地id、时间和@我的人
 */
public class AtMeInfo {

    public String localMsgId;
    public long time;
    public String uid;

    public AtMeInfo() {
    }

    public AtMeInfo(String localMsgId, long time) {
        this.localMsgId = localMsgId;
        this.time = time;
    }

    public AtMeInfo(String localMsgId, long time, String uid) {
        this(localMsgId, time);
        this.uid = uid;
    }

    /**
     * @return @我的人（消息的发送者）
     */
    public String getUid() {
        return uid;
    }
}
