/*
 * Caches one GroupFileSession per group id in a process-wide singleton. The first request for a
 * group asks EntityGroupLoader for a session and stores it; later calls return the stored object.
 */
package nd.sdp.android.im.contact.group;

import android.util.Log;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.contact.group.groupFile.GroupFileSession;
import nd.sdp.android.im.core.entityGroup.EntityGroupLoader;

/**
 * 群文件会话：每个群向服务器申请一次，之后复用
 */
public final class GroupFileSessionManager {

    private static final GroupFileSessionManager INSTANCE = new GroupFileSessionManager();
    private final Map<Long, GroupFileSession> mSessions = new HashMap<>();

    public static GroupFileSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls for one group make a single request; the lock
     * stays held while that request runs.
     */
    public synchronized GroupFileSession getGroupFileSession(long gid) {
        GroupFileSession session = mSessions.get(gid);
        if (session == null) {
            try {
                session = new GroupFileSession(gid, EntityGroupLoader.createGroupSession(String.valueOf(gid)));
                mSessions.put(gid, session);
            } catch (ResourceException e) {
                // On failure nothing is cached and null is returned, so the next call tries again.
                Log.w("GroupFileSession", "no session for group " + gid + ": " + e.getMessage());
            }
        }
        return session;
    }
}
