package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 群搜索方式
 */
public enum GroupSearchType {
    /**
     * 按群名关键字或群号
     */
    GroupSearchByKeyword
}
