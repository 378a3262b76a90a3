/*
 * Creates and reads video messages in which one video file object carries its own attributes plus
 * the thumbnail's, each thumbnail attribute stored on the same file under a "thumb-" prefix. The
 * short factory fills in the thumbnail name and path, a fixed MIME type and a duration. The long
 * factory calls it first and then overwrites or adds the caller's measured values. getThumb
 * reverses the prefixing to rebuild a separate picture file.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.fileImpl.SDPPictureFileImpl;
import nd.sdp.android.im.core.im.fileImpl.SDPVideoFileImpl;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IVideoMessage;

import java.util.Map;

/**
 * 视频消息：&lt;video name size mime width height dur md5 src thumb-path thumb-md5 .../&gt;；上传的是视频文件，
 * 缩略图的属性以 thumb- 开头
 */
public class VideoMessageImpl extends BaseTransmitMessageImpl implements IVideoMessage {

    public static final String THUMB = "thumb-";

    public VideoMessageImpl() {
        contentType = ContentType.VIDEO.getStringValue();
    }

    public static VideoMessageImpl newInstance(String thumbPath, String videoPath) throws IMException {
        VideoMessageImpl message = new VideoMessageImpl();
        SDPFileImpl file = new SDPVideoFileImpl(checkPath(videoPath));
        // The MIME type starts as video/mp4; the longer factory replaces it with the caller's
        // value.
        file.put(SDPFileImpl.ATTR_MIME, "video/mp4");
        file.put(AudioMessageImpl.ATTR_DURATION, String.valueOf(AudioMessageImpl.getDurationMs(videoPath)));
        // Only the thumbnail's file name goes into thumb-name; the full path goes into thumb-path
        // so getThumb can restore it.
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
        // The short factory runs first, so the MIME type and duration written below replace the
        // values it set.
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
    public SDPVideoFileImpl getVideoFile() {
        return (SDPVideoFileImpl) mFile;
    }

    /**
     * @return 缩略图：视频文件上以 thumb- 开头的属性，没有缩略图时为null
     */
    @Override
    public SDPPictureFileImpl getThumb() {
        if (mFile == null) {
            return null;
        }
        SDPPictureFileImpl thumb = new SDPPictureFileImpl();
        // Example: thumb-name="t.jpg" becomes name="t.jpg" and thumb-path becomes path on the
        // picture; attributes without the prefix belong to the video and are skipped.
        for (Map.Entry<String, String> entry : mFile.getAttributes().entrySet()) {
            if (entry.getKey().startsWith(THUMB)) {
                thumb.put(entry.getKey().substring(THUMB.length()), entry.getValue());
            }
        }
        // With no prefixed attribute there is no thumbnail to describe, so null is returned
        // instead of an empty picture.
        if (thumb.getAttributes().isEmpty()) {
            return null;
        }
        // The picture's path comes from the stripped thumb-path attribute.
        thumb.setPath(thumb.get("path"));
        return thumb;
    }

    @Override
    protected String getTag() {
        return "video";
    }

    /**
     * Supplies a video file instance, which getVideoFile relies on when it casts the stored file
     * to SDPVideoFileImpl.
     */
    @Override
    protected SDPFileImpl newFile() {
        return new SDPVideoFileImpl();
    }
}
