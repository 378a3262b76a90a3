/*
 * Fetches an official account's details from the IM service with a GET request and maps the JSON
 * into OfficialAccountDetail.
 */
package nd.sdp.android.im.contact.psp;

import android.net.Uri;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.ImSdk;

/**
 * 公众号详情：GET {IM服务}/psp/{uri}；不是公众号或失败时为null
 */
public final class OfficialAccountProvider {

    private OfficialAccountProvider() {
    }

    public static OfficialAccountDetail getOfficialAccountDetail(String uri) {
        try {
            // appendPath encodes uri as a single segment, so a slash inside it is escaped rather
            // than adding a path level. Only a ResourceException is turned into null.
            String url = Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("psp").appendPath(uri).build().toString();
            return new ClientResource(url).get(OfficialAccountDetail.class);
        } catch (ResourceException e) {
            return null;
        }
    }
}
