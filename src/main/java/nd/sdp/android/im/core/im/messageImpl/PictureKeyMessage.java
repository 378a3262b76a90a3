/*
 * Immutable value for one picture in a conversation, with every field fixed at construction. It
 * does not override equals, so two instances with the same values compare as different objects.
 */
package nd.sdp.android.im.core.im.messageImpl;

/**
 * 会话中的一张图片（图片消息或视频消息）：消息的本地id、图片的文件id（或地址）、类型、大小、md5
 */
public class PictureKeyMessage {

    private final String mMessageId;
    private final String mDentryId;
    private final String mFileType;
    private final int mPicType;
    private final long mSize;
    private final String mMd5;

    public PictureKeyMessage(String messageId, String dentryId, String fileType, int picType, long size, String md5) {
        mMessageId = messageId;
        mDentryId = dentryId;
        mFileType = fileType;
        mPicType = picType;
        mSize = size;
        mMd5 = md5;
    }

    /**
     * @return 消息的本地id
     */
    public String getMessageId() {
        return mMessageId;
    }

    /**
     * @return 文件在服务器上的id，没有时为文件地址
     */
    public String getDentryId() {
        return mDentryId;
    }

    /**
     * @return 消息类型（img/xml 或 video/xml）
     */
    public String getFileType() {
        return mFileType;
    }

    /**
     * @return 1 可以查看原图
     */
    public int getPicType() {
        return mPicType;
    }

    public long getSize() {
        return mSize;
    }

    public String getMd5() {
        return mMd5;
    }
}
