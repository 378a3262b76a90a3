/*
 * Parses numeric id text into a long or an int, trimming whitespace first; parse and toLong simply
 * call parseLong.
 */
package nd.sdp.android.im.core.utils;

/**
 * 数字id文本的解析，非数字时为0
 */
public final class GroupIdParser {

    private GroupIdParser() {
    }

    public static long parse(String id) {
        return parseLong(id);
    }

    public static long toLong(String id) {
        return parseLong(id);
    }

    public static long parseLong(String id) {
        try {
            // Null or unparsable text gives 0, so " 42 " gives 42 and "abc" gives 0; an
            // out-of-range value also gives 0.
            return id == null ? 0 : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String id) {
        try {
            return id == null ? 0 : Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
