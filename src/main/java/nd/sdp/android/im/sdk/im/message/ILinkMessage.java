/*
 * A shared link message: title, summary, source, target url and an optional picture.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.sdk.im.file.IPictureFile;

/**
 * 链接消息
 */
public interface ILinkMessage extends ISDPMessage {

    String getTitle();

    String getSummary();

    String getFrom();

    String getUrl();

    /**
     * @return 链接的图片，没有时为null
     */
    IPictureFile getPictureFile();
}
