/*
 * Jackson-bound group record with gid, conversation id and name. Its two network methods call the
 * group service through MyGroups helpers, with the gid in the path. approveMember also tells the
 * current MyGroups that the applicant joined as a member, but only when an approval was accepted.
 */
package nd.sdp.android.im.sdk.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Collections;
import java.util.Map;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * 群
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {

    @JsonProperty("gid")
    private long gid;
    @JsonProperty("convid")
    private String convid;
    @JsonProperty("name")
    private String groupName;

    /**
     * No-argument constructor for Jackson; package-private, so outside code builds a group from a
     * gid.
     */
    Group() {
    }

    public Group(long gid) {
        this.gid = gid;
    }

    public long getGid() {
        return gid;
    }

    public String getConvid() {
        return convid;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * 群详情（GET {群组服务}/groups/{gid}/detail）
     *
     * @return gid、gname、introduction、request_policy（0 直接加入，1 需审核，2 不许加入）、member_num
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getGroupExtInfo() throws ResourceException {
        // Map.class gives an untyped map, so numeric values come back in whatever Number type the
        // JSON parser picks.
        return MyGroups.resource("groups/" + gid + "/detail").get(Map.class);
    }

    /**
     * 群主同意或拒绝一个入群申请（POST {群组服务}/groups/{gid}/applications/{uid}/actions/accept|refuse）
     *
     * @param uid 申请人
     * @return 服务器是否接受了这个处理
     */
    public boolean approveMember(String uid, boolean agree) throws ResourceException {
        boolean done = MyGroups.result(MyGroups.resource("groups/" + gid + "/applications/" + uid + "/actions/"
                + (agree ? "accept" : "refuse")));
        // A refusal, or an approval the server rejects, notifies nobody; the notice goes to the
        // MyGroups current at this call, which startIM replaces.
        if (done && agree) {
            _IMManager.instance.getMyGroups().notifyMemberChanged(gid, Collections.singletonList(uid),
                    GroupMemberRole.MEMBER);
        }
        return done;
    }
}
