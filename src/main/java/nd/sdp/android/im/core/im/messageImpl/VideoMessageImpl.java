package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.fileImpl.SDPPictureFileImpl;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 视频消息：&lt;video name size mime width height dur md5 src thumb-path thumb-md5 .../&gt;；上传的是视频文件，
 * 缩略图的属性以 thumb- 开头
 */
public class VideoMessageImpl extends BaseTransmitMessageImpl {

    private static final String THUMB = "thumb-";

    public VideoMessageImpl() {
        contentType = ContentType.VIDEO.getStringValue();
    }

    public static VideoMessageImpl newInstance(String thumbPath, String videoPath) throws IMException {
        VideoMessageImpl message = new VideoMessageImpl();
        SDPFileImpl file = new SDPFileImpl(checkPath(videoPath));
        file.put(SDPFileImpl.ATTR_MIME, "video/mp4");
        file.put(THUMB + "name", new java.io.File(checkPath(thumbPath)).getName());
        file.put(THUMB + "path", thumbPath);
        message.setFile(file);
        message.setFilePath(videoPath);
        return message;
    }

    public static VideoMessageImpl newInstance(String videoMd5, String videoPath, String videoMime, int videoWidth,
                                               int videoHeight, int videoSize, int duration, String thumbnailMd5,
                                               String thumbnailPath, String thumbnailMime, int thumbnailWidth,
                                               int thumbnailHeight, int thumbnailSize) throws IMException {
        VideoMessageImpl message = newInstance(thumbnailPath, videoPath);
        SDPFileImpl file = message.mFile;
        file.put(SDPFileImpl.ATTR_MD5, videoMd5);
        file.put(SDPFileImpl.ATTR_MIME, videoMime);
        file.put(SDPPictureFileImpl.ATTR_WIDTH, String.valueOf(videoWidth));
        file.put(SDPPictureFileImpl.ATTR_HEIGHT, String.valueOf(videoHeight));
        file.put(SDPFileImpl.ATTR_SIZE, String.valueOf(videoSize));
        file.put(AudioMessageImpl.ATTR_DURATION, String.valueOf(duration));
        file.put(THUMB + SDPFileImpl.ATTR_MD5, thumbnailMd5);
        file.put(THUMB + SDPFileImpl.ATTR_MIME, thumbnailMime);
        file.put(THUMB + SDPPictureFileImpl.ATTR_WIDTH, String.valueOf(thumbnailWidth));
        file.put(THUMB + SDPPictureFileImpl.ATTR_HEIGHT, String.valueOf(thumbnailHeight));
        file.put(THUMB + SDPFileImpl.ATTR_SIZE, String.valueOf(thumbnailSize));
        return message;
    }

    @Override
    protected String getTag() {
        return "video";
    }

    @Override
    protected SDPFileImpl newFile() {
        return new SDPFileImpl();
    }
}
