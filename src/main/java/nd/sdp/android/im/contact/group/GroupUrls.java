/*
 * Holds the group service base address, built once when the class loads.
 */
package nd.sdp.android.im.contact.group;

import nd.sdp.android.im.sdk.ImSdk;

/**
 * 群组服务地址（IM服务下的 /group）
 */
public final class GroupUrls {

    public static String BASE_URL = ImSdk.getBaseUrl() + "/group";

    private GroupUrls() {
    }
}
