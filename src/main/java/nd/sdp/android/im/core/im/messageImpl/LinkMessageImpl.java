/*
 * Link message whose body is an xml link element. Attributes are kept in insertion order, so the
 * element is written as href, pc-href, img, title, summary, from. The getters read single
 * attributes back, and getPictureFile rebuilds a picture object from the img url. newInstance also
 * uses the title as the search text.
 */
package nd.sdp.android.im.core.im.messageImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import android.text.TextUtils;

import nd.sdp.android.im.core.im.fileImpl.SDPPictureFileImpl;
import nd.sdp.android.im.core.im.imCore.messageParser.BodyCodec;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.IPictureFile;
import nd.sdp.android.im.sdk.im.message.ILinkMessage;

/**
 * 链接消息：&lt;link href pc-href img title summary from/&gt;
 */
public class LinkMessageImpl extends SDPMessageImpl implements ILinkMessage, BodyCodec {

    private Map<String, String> mAttributes = new LinkedHashMap<>();

    public LinkMessageImpl() {
        contentType = ContentType.LINK.getStringValue();
    }

    public static LinkMessageImpl newInstance(String linkUrl, String pcUrl, IPictureFile picFile, String title,
                                              String summary, String from) {
        LinkMessageImpl message = new LinkMessageImpl();
        message.mAttributes.put("href", linkUrl);
        message.mAttributes.put("pc-href", pcUrl);
        // A null picture stores a null img value, and getPictureFile then returns null.
        message.mAttributes.put("img", picFile == null ? null : picFile.getUrl());
        message.mAttributes.put("title", title);
        message.mAttributes.put("summary", summary);
        message.mAttributes.put("from", from);
        message.searchText = title;
        return message;
    }

    @Override
    public String getTitle() {
        return mAttributes.get("title");
    }

    @Override
    public String getUrl() {
        return mAttributes.get("href");
    }

    @Override
    public String getSummary() {
        return mAttributes.get("summary");
    }

    @Override
    public String getFrom() {
        return mAttributes.get("from");
    }

    @Override
    public IPictureFile getPictureFile() {
        String url = mAttributes.get("img");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A new picture object is built on each call, holding only the url.
        SDPPictureFileImpl picture = new SDPPictureFileImpl();
        picture.setUrl(url);
        return picture;
    }

    @Override
    public String encodeBody() {
        return XmlBody.write("link", mAttributes);
    }

    @Override
    public boolean decodeBody(String rawMessage) {
        // On a failed parse mAttributes becomes null; ClassParser then discards the message, and
        // the getters are never reached.
        mAttributes = XmlBody.read("link", rawMessage);
        return mAttributes != null;
    }
}
