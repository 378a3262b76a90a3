/*
 * One entry of a rich-text message: a title and a link, both public mutable fields.
 */
package nd.sdp.android.im.sdk.im.message;

/**
 * 图文消息的一项
 */
public class ArticleItem {

    public String title;
    public String url;
}
