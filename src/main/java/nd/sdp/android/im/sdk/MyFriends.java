package nd.sdp.android.im.sdk;

/**
 * 好友列表中的会话：本 SDK 部分不带好友列表，单聊会话id由单聊实体组服务取得
 */
public class MyFriends {

    /**
     * @return 好友列表中该用户的会话id；没有好友列表时为null
     */
    public String getConversationIdByUri(String uri) {
        return null;
    }
}
