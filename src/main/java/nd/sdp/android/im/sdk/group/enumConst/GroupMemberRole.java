/*
 * Roles reported with member changes: the group owner or an ordinary member.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 群成员的角色
 */
public enum GroupMemberRole {
    OWNER,
    MEMBER
}
