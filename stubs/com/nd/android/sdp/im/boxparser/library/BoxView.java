// Stand-in for the in-house box (card) message parser: the summary of a box message is the text of
// its "summary" field (JSON) or element (XML).
package com.nd.android.sdp.im.boxparser.library;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxView {

    private static final Pattern SUMMARY = Pattern.compile("<summary>(.*?)</summary>", Pattern.DOTALL);

    public static String parseMsgSummary(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        if (raw.trim().startsWith("{")) {
            try {
                return new JSONObject(raw).optString("summary", null);
            } catch (Exception e) {
                return null;
            }
        }
        Matcher matcher = SUMMARY.matcher(raw);
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
