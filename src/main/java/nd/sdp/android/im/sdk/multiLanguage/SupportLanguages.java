/*
 * Language entry stored under the key "Support-Languages"; getLanguages returns its raw value.
 */
package nd.sdp.android.im.sdk.multiLanguage;

import nd.sdp.android.im.core.language.LanguageEntry;

public class SupportLanguages extends LanguageEntry {

    public SupportLanguages() {
        key = "Support-Languages";
    }

    public String getLanguages() {
        return value;
    }
}
