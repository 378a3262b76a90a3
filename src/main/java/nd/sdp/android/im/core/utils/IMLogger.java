/*
 * Writes a message to the Android debug log under the given tag.
 */
package nd.sdp.android.im.core.utils;

import android.util.Log;

public final class IMLogger {

    private IMLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
