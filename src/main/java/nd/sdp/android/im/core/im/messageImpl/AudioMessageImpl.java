/*
 * Audio message whose body is a single xml element holding the file attributes. newInstance checks
 * the path and wraps it in an audio file object. It also sets the mime to audio/amr and sets the
 * duration in whole seconds read from the media metadata. The newInstanceByMd5 overloads call
 * newInstance and then overwrite md5, name, size, duration and optionally dentry with the caller's
 * values.
 */
package nd.sdp.android.im.core.im.messageImpl;

import android.media.MediaMetadataRetriever;

import nd.sdp.android.im.core.im.fileImpl.SDPAudioFileImpl;
import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IAudioMessage;

/**
 * 语音消息：&lt;audio name size md5 dur src/&gt;（dur 单位秒）
 */
public class AudioMessageImpl extends BaseTransmitMessageImpl implements IAudioMessage {

    public static final String ATTR_DURATION = SDPAudioFileImpl.ATTR_DURATION;

    public AudioMessageImpl() {
        contentType = ContentType.AUDIO.getStringValue();
    }

    public static AudioMessageImpl newInstance(String path) throws IMException {
        AudioMessageImpl message = new AudioMessageImpl();
        message.setFile(new SDPAudioFileImpl(checkPath(path)));
        message.mFile.put(SDPFileImpl.ATTR_MIME, "audio/amr");
        // Milliseconds are rounded to the nearest second: 2,499 ms gives 2, 2,500 ms gives 3, and
        // an unreadable file gives 0.
        message.mFile.put(ATTR_DURATION, String.valueOf(Math.round(getDurationMs(path) / 1000f)));
        message.setFilePath(path);
        return message;
    }

    public static AudioMessageImpl newInstanceByMd5(String md5, String fileName, int duration, long fileSize,
                                                    String localPath) throws IMException {
        // The local path must still point to an existing file, because newInstance checks it; the
        // given duration then replaces the measured one.
        AudioMessageImpl message = newInstance(localPath);
        message.mFile.put(SDPFileImpl.ATTR_MD5, md5);
        message.mFile.put(SDPFileImpl.ATTR_NAME, fileName);
        message.mFile.put(SDPFileImpl.ATTR_SIZE, String.valueOf(fileSize));
        message.mFile.put(ATTR_DURATION, String.valueOf(duration));
        return message;
    }

    public static AudioMessageImpl newInstanceByMd5(String md5, String fileName, int duration, long fileSize,
                                                    String dentryId, String localPath) throws IMException {
        AudioMessageImpl message = newInstanceByMd5(md5, fileName, duration, fileSize, localPath);
        message.mFile.put(SDPFileImpl.ATTR_DENTRY, dentryId);
        return message;
    }

    /**
     * @return 媒体文件的时长（毫秒），读不出时为0
     */
    static int getDurationMs(String path) {
        // Any RuntimeException while reading, such as a bad source or a non-numeric value, yields
        // 0 so message creation does not fail. release runs on every path, and its own errors are
        // swallowed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    @Override
    public SDPAudioFileImpl getAudioFile() {
        // The cast holds for files made by this class's factories and by newFile, all of which
        // create SDPAudioFileImpl.
        return (SDPAudioFileImpl) mFile;
    }

    @Override
    protected String getTag() {
        return "audio";
    }

    @Override
    protected SDPFileImpl newFile() {
        // Called by decodeBody, so a parsed body gets an audio file object.
        return new SDPAudioFileImpl();
    }
}
