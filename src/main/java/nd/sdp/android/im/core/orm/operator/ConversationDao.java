/*
 * Collects a conversation's picture and video messages for browsing. It loads messages of both
 * content types through MessageDao and keeps those that carry an upload file and have a zero
 * recall flag. Each kept message becomes a PictureKeyMessage keyed by the file's dentry attribute,
 * or by its URL when that attribute is empty. The optional filter then decides which entries stay,
 * and the result keeps the order MessageDao returns.
 */
package nd.sdp.android.im.core.orm.operator;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.messageImpl.BaseTransmitMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.PictureKeyMessage;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 会话的图片浏览：会话中的图片和视频消息
 */
public final class ConversationDao {

    /**
     * 图片的筛选
     */
    public interface MessageFilter {
        boolean accept(PictureKeyMessage message);
    }

    private ConversationDao() {
    }

    /**
     * @param conversationId 服务器的会话id
     * @param filter         为null时全部保留
     * @return 会话中已有文件地址的图片和视频消息，最早的在前
     */
    public static List<PictureKeyMessage> getPictureKeyMessages(String conversationId, MessageFilter filter) {
        List<PictureKeyMessage> pictures = new ArrayList<>();
        for (SDPMessageImpl message : MessageDao.getMessagesOfTypes(conversationId,
                ContentType.PICTURE.getStringValue(), ContentType.VIDEO.getStringValue())) {
            // Only BaseTransmitMessageImpl carries an upload file; any other message type gets
            // null here and is skipped.
            SDPFileImpl file = message instanceof BaseTransmitMessageImpl
                    ? ((BaseTransmitMessageImpl) message).getUploadFile() : null;
            // Messages with a nonzero recall flag are left out as well.
            if (file == null || message.getRecallFlag() != 0) {
                continue;
            }
            // A non-empty dentry wins; an empty dentry with a URL uses the URL, and if both are
            // empty the message is dropped below.
            String key = TextUtils.isEmpty(file.get(SDPFileImpl.ATTR_DENTRY)) ? file.getUrl() : file.get(SDPFileImpl.ATTR_DENTRY);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            PictureKeyMessage picture = new PictureKeyMessage(message.getLocalMsgID(), key, message.getContentType(),
                    1, file.getFilesize(), file.getMd5());
            if (filter == null || filter.accept(picture)) {
                pictures.add(picture);
            }
        }
        return pictures;
    }

    /**
     * True only when fileType equals the video content type's string value; a null fileType gives
     * false.
     */
    public static boolean isVideoMessage(String fileType) {
        return ContentType.VIDEO.getStringValue().equals(fileType);
    }
}
