/*
 * Maps each message's content type to the supplier that builds its preview text. The enum's single
 * constant creates one supplier per type in its constructor and hands the same instance back for
 * every message, so suppliers are shared across all messages of that type.
 */
package com.nd.module_im.im.messageDisplay;

import java.util.HashMap;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 显示提供者工厂
 */
public enum ContentSupplierFactory {
    INSTANCE;

    /**
     * 消息内容提供者Map
     */
    private HashMap<ContentType, IContentSupplier> mDisplayHashMap = new HashMap<>();

    ContentSupplierFactory() {
        mDisplayHashMap.put(ContentType.ARTICLE, new ArticleMessageContentSupplier());
        mDisplayHashMap.put(ContentType.AUDIO, new AudioMessageContentSupplier());
        mDisplayHashMap.put(ContentType.BOX, new BoxMessageContentSupplier());
        mDisplayHashMap.put(ContentType.FILE, new FileMessageContentSupplier());
        mDisplayHashMap.put(ContentType.PICTURE, new PictureMessageContentSupplier());
        mDisplayHashMap.put(ContentType.RICH, new RichMessageContentSupplier());
        mDisplayHashMap.put(ContentType.STREAM, new StreamMessageContentSupplier());
        mDisplayHashMap.put(ContentType.SYSTEM, new SystemMessageContentSupplier());
        // SYSTEM and SYSTEM_P2P use the same supplier class, but each gets its own
        // SystemMessageContentSupplier instance.
        mDisplayHashMap.put(ContentType.SYSTEM_P2P, new SystemMessageContentSupplier());
        mDisplayHashMap.put(ContentType.TEXT, new TextMessageContentSupplier());
        mDisplayHashMap.put(ContentType.VIDEO, new VideoMessageContentSupplier());
        mDisplayHashMap.put(ContentType.LINK, new LinkMessageContentSupplier());
        mDisplayHashMap.put(ContentType.CONTROL, new ControlMessageContentSupplier());
        mDisplayHashMap.put(ContentType.UNKNOWN, new UnknownMessageContentSupplier());

    }

    /**
     * 根据ISDPMessage返回对应的消息内容提供者
     *
     * @param message ISDPMessage对象
     * @return 实现了IContentSupplier接口的内容提供者，类型未知时为null
     */
    public IContentSupplier getContentSupplier(ISDPMessage message) {
        // A content-type string that ContentType does not recognise yields null here. A recognised
        // type with no entry in the map also gets null from get, so callers must handle both
        // cases.
        String type = message.getContentType();
        ContentType msgType = ContentType.getTypeByString(type);

        if (null == msgType) {
            return null;
        }

        return mDisplayHashMap.get(msgType);
    }
}
