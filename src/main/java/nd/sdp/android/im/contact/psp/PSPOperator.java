/*
 * Forwards to OfficialAccountProvider unchanged, so both return the same result, including null on
 * failure.
 */
package nd.sdp.android.im.contact.psp;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

/**
 * Same as {@link OfficialAccountProvider}.
 */
public final class PSPOperator {

    private PSPOperator() {
    }

    public static OfficialAccountDetail getOfficialAccountDetail(String uri) {
        return OfficialAccountProvider.getOfficialAccountDetail(uri);
    }
}
