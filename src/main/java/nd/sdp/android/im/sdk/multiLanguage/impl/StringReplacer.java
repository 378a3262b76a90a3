/*
 * Scans the input with one regex and rebuilds it in a buffer, swapping each matched placeholder
 * for its map value.
 */
package nd.sdp.android.im.sdk.multiLanguage.impl;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nd.sdp.android.im.sdk.multiLanguage.IReplace;

/**
 * 把 ${资源id} 占位符替换为资源文本；没有该资源（或资源表为空）时保留占位符
 */
public class StringReplacer implements IReplace {

    /**
     * Captures the text between ${ and the first }. At least one character is needed, so ${} is
     * never treated as a placeholder.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    @Override
    public CharSequence replace(CharSequence formatStr, Map<String, String> resources) {
        if (formatStr == null || resources == null) {
            // With a null string or map, the input comes back unchanged.
            return formatStr;
        }
        Matcher matcher = PLACEHOLDER.matcher(formatStr);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = resources.get(matcher.group(1));
            // quoteReplacement keeps $ and \ in resource text literal. For "${n} new" with n
            // mapped to "3", the result is "3 new".
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        // The result is always a String, whatever CharSequence came in.
        return result.toString();
    }
}
