/*
 * Immutable pairing of a group id with the GroupSession issued for it; GroupFileSessionManager
 * creates and caches one per group.
 */
package nd.sdp.android.im.contact.group.groupFile;

import nd.sdp.android.im.contact.group.GroupSession;

/**
 * 群文件的会话：群id和服务器给的共享文件夹会话
 */
public class GroupFileSession {

    private final long mGid;
    private final GroupSession mSession;

    public GroupFileSession(long gid, GroupSession session) {
        mGid = gid;
        mSession = session;
    }

    public long getGid() {
        return mGid;
    }

    public GroupSession getSession() {
        return mSession;
    }
}
