/*
 * Keeps the signed-in user's groups in a map keyed by gid, in the order the group service listed
 * them. The map is filled on first use and rebuilt by getGroupList. Search, recommendation, join,
 * dismiss and invitation requests go through the shared resource builder on the caller's thread.
 * The map and the loaded flag are only touched under the instance lock, and network calls run
 * outside it. A direct join or an accepted invitation reloads the list before group observers hear
 * of it, while a dismissal removes the group locally first.
 */
package nd.sdp.android.im.sdk.group;

import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nd.sdp.android.im.contact.group.GroupUrls;
import nd.sdp.android.im.contact.tool.RestfulRequestConfigurer;
import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinResult;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * 当前用户的群：群组服务（{群组服务}/groups?uid=）上我所在的群，第一次用时读取后缓存；群的搜索、推荐、
 * 加入、解散、邀请的处理，以及群和成员变动的观察者
 */
public class MyGroups {

    /**
     * Body of list requests; unknown JSON fields are ignored. A missing items field leaves the
     * list null, which list() turns into an empty list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class GroupList {
        @JsonProperty("items")
        List<Group> items;
    }

    /**
     * Body of action requests; only the result string is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Result {
        @JsonProperty("result")
        String result;
    }

    /**
     * Rebuilt as a whole by getGroupList; every read and write happens under the instance lock.
     */
    private final Map<Long, Group> mGroups = new LinkedHashMap<>();
    /**
     * Set only after a successful fetch. A failed first fetch leaves it false, so the next local
     * read tries the server again.
     */
    private boolean mLoaded;
    /**
     * Copy-on-write: each notifying loop walks a snapshot, so observers added or removed inside a
     * callback count from the next event.
     */
    private final List<GroupChangedObserver> mGroupObservers = new CopyOnWriteArrayList<>();
    private final List<GroupMemberChangedObserver> mMemberObservers = new CopyOnWriteArrayList<>();

    /**
     * 群组服务上的一个地址，带当前用户
     */
    static ClientResource resource(String path, String... params) {
        // Every request carries the current uid as its first query parameter, and the path is
        // appended already encoded, so callers pass slashes as they are.
        Uri.Builder builder = Uri.parse(GroupUrls.BASE_URL).buildUpon().appendEncodedPath(path)
                .appendQueryParameter("uid", CoreSession.getUidText());
        // Params are read as key/value pairs. With an odd count the last key has no value and is
        // dropped, e.g. ("start", "0", "size") adds only start=0.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        ClientResource resource = new ClientResource(builder.build().toString());
        // Applies the shared request configuration before the resource is handed back.
        RestfulRequestConfigurer.configure(resource);
        return resource;
    }

    /**
     * 处理类请求（POST）：服务器答 {"result":"true|false|其它结果"}
     */
    static boolean result(ClientResource resource) throws ResourceException {
        Result result = resource.post(Result.class);
        // Only the exact, case-sensitive string "true" counts as success; a null body, "false",
        // "TRUE" or anything else gives false.
        return result != null && "true".equals(result.result);
    }

    private static List<Group> list(ClientResource resource) throws ResourceException {
        GroupList list = resource.get(GroupList.class);
        // A null body or null items yield a new empty list, so callers iterate without null
        // checks.
        return list == null || list.items == null ? new ArrayList<Group>() : list.items;
    }

    /**
     * @return 我所在的群（从服务器读取；读取失败时为缓存的）
     */
    public List<Group> getGroupList() {
        try {
            // The request runs before the lock is taken, so cache readers are not blocked for the
            // length of a network call.
            List<Group> groups = list(resource("groups"));
            synchronized (this) {
                // Clearing first drops groups the user has left. A gid repeated in the response
                // keeps its first position and holds the later object.
                mGroups.clear();
                for (Group group : groups) {
                    mGroups.put(group.getGid(), group);
                }
                mLoaded = true;
            }
        } catch (ResourceException e) {
            // On failure the old cache and loaded flag stay as they were, and the cached copy is
            // returned, empty if nothing was ever loaded.
            Log.w("MyGroups", "group list not loaded: " + e.getMessage());
        }
        return getCachedGroups();
    }

    private synchronized List<Group> getCachedGroups() {
        // A copy, so callers may change or iterate it while another thread rebuilds the cache.
        return new ArrayList<>(mGroups.values());
    }

    /**
     * Serves the cache once a fetch has succeeded. Until then every call goes to the network,
     * including calls after a failed fetch.
     */
    private List<Group> getLocalGroups() {
        synchronized (this) {
            if (mLoaded) {
                return getCachedGroups();
            }
        }
        // Called outside the lock because getGroupList does its network work before locking.
        return getGroupList();
    }

    /**
     * @return 我所在的群中本地有会话的，最近有消息的在前
     */
    public List<Group> getRecentGroups() {
        List<Group> recent = new ArrayList<>();
        final Map<Group, Long> times = new LinkedHashMap<>();
        for (Group group : getLocalGroups()) {
            // A null conversation manager makes every conversation null, and the result is then
            // empty.
            Conversation conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager() == null ? null
                    : IMSDKInstanceHolder.INSTANCE.getConversationManager()
                    .getConversationByUri(String.valueOf(group.getGid()), EntityGroupType.GROUP);
            if (conversation != null) {
                recent.add(group);
                // Last times are captured once, so the sort compares fixed values.
                times.put(group, conversation.getLastTime());
            }
        }
        Collections.sort(recent, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                // Arguments are swapped for descending order: last times 100 and 250 put the 250
                // group first. Collections.sort is stable, so equal times keep the cached order.
                return Long.compare(times.get(b), times.get(a));
            }
        });
        return recent;
    }

    /**
     * @return 我所在的该群，不在群中时为null
     */
    public Group getLocalGroupByGid(long gid) {
        // Called only to make sure the first load has happened; the lookup then reads the map
        // directly.
        getLocalGroups();
        synchronized (this) {
            return mGroups.get(gid);
        }
    }

    /**
     * @param conversationId 群的服务器会话id
     * @return 我所在的该群，不在群中时为null
     */
    public Group getGroupByConversationId(String conversationId) {
        for (Group group : getLocalGroups()) {
            // A null id matches nothing. Otherwise the first group in cached order whose convid is
            // equal wins.
            if (conversationId != null && conversationId.equals(group.getConvid())) {
                return group;
            }
        }
        return null;
    }

    /**
     * 按关键字（群名或群号）搜索群（GET {群组服务}/groups/search?keyword=&amp;start=&amp;size=）
     */
    public List<Group> searchGroup(GroupSearchType type, String keyword, int start, int size)
            throws ResourceException, DbException {
        // Goes straight to the server; search results never enter the local cache.
        return list(resource("groups/search", "keyword", keyword, "start", String.valueOf(start),
                "size", String.valueOf(size)));
    }

    /**
     * 推荐的群：我不在其中的群（GET {群组服务}/groups/recommended?start=&amp;size=）
     */
    public List<Group> getRecomGroup(int start, int size) throws ResourceException {
        return list(resource("groups/recommended", "start", String.valueOf(start), "size", String.valueOf(size)));
    }

    /**
     * 加入群（POST {群组服务}/groups/{gid}/join?msg=）：允许直接加入的群立即加入，需审核的群留下申请
     *
     * @param msg 给群主的申请附言，直接加入时为空
     */
    public GroupJoinResult joinGroup(long gid, String msg) throws ResourceException {
        Result result = resource("groups/" + gid + "/join", "msg", msg).post(Result.class);
        // A null body reaches getType as null, so it counts as NOT_ALLOWED, as does any unknown
        // result string.
        GroupJoinResult joinResult = GroupJoinResult.getType(result == null ? null : result.result);
        if (joinResult == GroupJoinResult.JOINED) {
            // Only a direct join changes membership; a pending application leaves the cache alone.
            onJoined(gid);
        }
        return joinResult;
    }

    /**
     * 群主解散群（DELETE {群组服务}/groups/{gid}）
     */
    public boolean dismissGroup(long gid) throws ResourceException {
        // A failing delete throws before the cache or observers are touched, so whenever the
        // method returns, it returns true.
        resource("groups/" + gid).delete();
        synchronized (this) {
            mGroups.remove(gid);
        }
        for (GroupChangedObserver observer : mGroupObservers) {
            // Observers receive the gid even when it was not in the cache.
            observer.onRemoveGroup(gid);
        }
        return true;
    }

    /**
     * 接受或拒绝入群邀请（POST {群组服务}/groups/{gid}/invitations/actions/accept|refuse?inviter=）
     *
     * @param inviter 邀请人
     */
    public boolean approveGroupInvitation(long gid, String inviter, boolean agree) throws ResourceException {
        // The path ends in accept or refuse according to agree, and done holds only when the
        // server answers exactly "true".
        boolean done = result(resource("groups/" + gid + "/invitations/actions/" + (agree ? "accept" : "refuse"),
                "inviter", inviter));
        // A refusal, or an accept the server did not confirm, leaves the cache unchanged.
        if (done && agree) {
            onJoined(gid);
        }
        return done;
    }

    private void onJoined(long gid) {
        // Refreshes the cache so the new group is in it. If this fetch fails and nothing was
        // loaded yet, the lookup below fetches once more.
        getGroupList();
        Group group = getLocalGroupByGid(gid);
        // Observers are told only when the refreshed list really contains the gid.
        if (group != null) {
            for (GroupChangedObserver observer : mGroupObservers) {
                observer.onAddGroup(group);
            }
        }
    }

    /**
     * Relays a member change to every member observer in the order they were registered.
     */
    void notifyMemberChanged(long gid, List<String> uids, GroupMemberRole role) {
        for (GroupMemberChangedObserver observer : mMemberObservers) {
            observer.onGroupMemberChanged(gid, uids, role);
        }
    }

    public void addGroupChangedObserver(GroupChangedObserver observer) {
        // A repeated registration is ignored, so an observer is called at most once per event.
        if (!mGroupObservers.contains(observer)) {
            mGroupObservers.add(observer);
        }
    }

    public void removeGroupChangedObserver(GroupChangedObserver observer) {
        mGroupObservers.remove(observer);
    }

    public void addGroupMemberChangedObserver(GroupMemberChangedObserver observer) {
        if (!mMemberObservers.contains(observer)) {
            mMemberObservers.add(observer);
        }
    }

    public void removeGroupMemberChangedObserver(GroupMemberChangedObserver observer) {
        mMemberObservers.remove(observer);
    }
}
