// Stand-in for the social modules' shared content helper: marks @mentions and #topics# of a post or
// comment the way the weibo service stores them (<at>@name</at>, <topic>#topic#</topic>).
package utils;

public class ContentUtils {

    public static String formatPostContent(String content) {
        if (content == null) {
            return null;
        }
        return content.replaceAll("@([^\\s@<>#]+)", "<at>@$1</at>").replaceAll("#([^#<>]+)#", "<topic>#$1#</topic>");
    }
}
