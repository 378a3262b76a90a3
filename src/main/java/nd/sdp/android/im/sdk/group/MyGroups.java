package nd.sdp.android.im.sdk.group;

import android.util.Log;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.contact.group.GroupUrls;
import nd.sdp.android.im.contact.tool.RestfulRequestConfigurer;

/**
 * 当前用户的群：按群id取，第一次从群组服务（GET {群组服务}/groups/{gid}）读取后缓存
 */
public class MyGroups {

    private final Map<Long, Group> mGroups = new HashMap<>();

    public synchronized Group getLocalGroupByGid(long gid) {
        Group group = mGroups.get(gid);
        if (group == null) {
            try {
                ClientResource resource = new ClientResource(GroupUrls.BASE_URL + "/groups/" + gid);
                RestfulRequestConfigurer.configure(resource);
                group = resource.get(Group.class);
                if (group != null) {
                    mGroups.put(gid, group);
                }
            } catch (ResourceException e) {
                Log.w("MyGroups", "group " + gid + " not loaded: " + e.getMessage());
            }
        }
        return group;
    }
}
