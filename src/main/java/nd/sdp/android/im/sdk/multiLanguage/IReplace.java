/*
 * Fills resource placeholders in a format string from a map of id to text.
 */
package nd.sdp.android.im.sdk.multiLanguage;

import java.util.Map;

/**
 * 把格式串中的资源占位符替换为资源文本
 */
public interface IReplace {

    CharSequence replace(CharSequence formatStr, Map<String, String> resources);
}
