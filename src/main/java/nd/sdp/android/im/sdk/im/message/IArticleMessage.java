package nd.sdp.android.im.sdk.im.message;

import java.util.ArrayList;

/**
 * 图文消息
 */
public interface IArticleMessage {

    /**
     * 列表信息
     */
    ArrayList<ArticleItem> getItems();

    /**
     * 显示文本
     */
    String getDisplayText();

}
