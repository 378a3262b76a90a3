/*
 * Writes and parses single self-closing XML elements whose whole content lives in double-quoted
 * attributes, using regular expressions rather than an XML parser.
 */
package nd.sdp.android.im.core.im.messageImpl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * xml 消息体：一个元素，内容在属性中，如 &lt;img name="a.png" size="12"/&gt;
 */
final class XmlBody {

    /**
     * Matches only the first element at the start of the text, after optional whitespace; group 1
     * is the tag, group 2 the raw attribute list, and anything after the closing bracket is
     * ignored.
     */
    private static final Pattern ELEMENT = Pattern.compile("^\\s*<(\\w+)((?:\\s+[\\w-]+=\"[^\"]*\")*)\\s*/?>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private XmlBody() {
    }

    static String write(String tag, Map<String, String> attributes) {
        StringBuilder xml = new StringBuilder("<").append(tag);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            // Null values are left out, so read returns no key for them.
            if (entry.getValue() != null) {
                // Example: tag img with name a&b gives <img name="a&amp;b"/>; a double quote in a
                // value becomes &quot;, so the attribute pattern still matches it.
                xml.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
            }
        }
        return xml.append("/>").toString();
    }

    /**
     * @return 元素的属性，不是期望的元素时为null
     */
    static Map<String, String> read(String tag, String xml) {
        Matcher element = xml == null ? null : ELEMENT.matcher(xml);
        // Null text, a start that does not match the pattern, or a different tag name all give
        // null.
        if (element == null || !element.find() || !tag.equals(element.group(1))) {
            return null;
        }
        // A LinkedHashMap keeps the attributes in the order they appear in the element.
        Map<String, String> attributes = new LinkedHashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(element.group(2));
        while (attribute.find()) {
            attributes.put(attribute.group(1), unescape(attribute.group(2)));
        }
        return attributes;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        // &amp; is undone last, so an escaped entity such as &amp;lt; comes back as the text &lt;
        // rather than <.
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
