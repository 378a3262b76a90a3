/*
 * Maps content-type strings to parsers, built once in the enum constructor. Each registered type
 * gets a ClassParser that creates the message class by reflection. If that class implements
 * BodyCodec, the message encodes and decodes its own body; otherwise the raw body text is kept.
 * getParser returns null for a null or unregistered type, and the caller then picks its own
 * fallback.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.core.im.messageImpl.AudioMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.BoxMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.ControlMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.DispatchMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.FileMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.LinkMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.ModuleEventMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.PictureMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.PspEventMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.StreamMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SyncMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TelMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.VideoMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 按 contentType 取消息解析器
 */
public enum MessageParserFactory {
    instance;

    /**
     * Written only during construction and only read afterwards, so this plain HashMap is shared
     * without locking.
     */
    private final Map<String, IMessageParser> mParsers = new HashMap<>();

    MessageParserFactory() {
        register(ContentType.TEXT, TextMessageImpl.class);
        register(ContentType.AUDIO, AudioMessageImpl.class);
        register(ContentType.VIDEO, VideoMessageImpl.class);
        register(ContentType.FILE, FileMessageImpl.class);
        register(ContentType.PICTURE, PictureMessageImpl.class);
        register(ContentType.SYSTEM, SystemMessageImpl.class);
        register(ContentType.BOX, BoxMessageImpl.class);
        register(ContentType.STREAM, StreamMessageImpl.class);
        register(ContentType.CONTROL, ControlMessageImpl.class);
        register(ContentType.LINK, LinkMessageImpl.class);
        register(ContentType.PSP_EVENT, PspEventMessageImpl.class);
        register(ContentType.MODULE_EVENT, ModuleEventMessageImpl.class);
        register(ContentType.SYNC, SyncMessageImpl.class);
        register(ContentType.TEL, TelMessageImpl.class);
        register(ContentType.DISPATCH_EVENT, DispatchMessageImpl.class);
        // FOLDER_XML reuses the FILE parser, so folder bodies decode into FileMessageImpl. This
        // line must come after the FILE registration, or it would store null.
        mParsers.put(ContentType.FOLDER_XML, mParsers.get(ContentType.FILE.getStringValue()));
    }

    private void register(ContentType type, Class<? extends SDPMessageImpl> messageClass) {
        mParsers.put(type.getStringValue(), new ClassParser(messageClass));
    }

    /**
     * Lookup is an exact string match; a null type returns null before the map is touched.
     */
    public IMessageParser getParser(String contentType) {
        return contentType == null ? null : mParsers.get(contentType);
    }

    /**
     * Holds nothing but the class, so one instance serves every encode and decode call for its
     * content type.
     */
    private static final class ClassParser implements IMessageParser {
        private final Class<? extends SDPMessageImpl> mClass;

        ClassParser(Class<? extends SDPMessageImpl> messageClass) {
            mClass = messageClass;
        }

        @Override
        public String encode(SDPMessageImpl message) {
            // BodyCodec messages rebuild the body from their fields; other classes return the raw
            // text they store.
            return message instanceof BodyCodec ? ((BodyCodec) message).encodeBody() : message.getRawMessage();
        }

        @Override
        public SDPMessageImpl decode(String rawMessage) {
            try {
                // Needs an accessible no-arg constructor; a new object is created for each decode.
                SDPMessageImpl message = mClass.newInstance();
                // A body the class rejects yields null, as IMessageParser promises; a class
                // without BodyCodec accepts any body.
                if (message instanceof BodyCodec && !((BodyCodec) message).decodeBody(rawMessage)) {
                    return null;
                }
                return message;
            } catch (InstantiationException | IllegalAccessException e) {
                // Reflection failures are programming errors, so they surface as an unchecked
                // exception rather than as a null result.
                throw new IllegalStateException(e);
            }
        }
    }
}
