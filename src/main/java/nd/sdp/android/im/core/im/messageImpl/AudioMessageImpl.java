package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 语音消息：&lt;audio name size md5 dur src/&gt;（dur 单位秒）
 */
public class AudioMessageImpl extends BaseTransmitMessageImpl {

    public static final String ATTR_DURATION = "dur";

    public AudioMessageImpl() {
        contentType = ContentType.AUDIO.getStringValue();
    }

    public static AudioMessageImpl newInstance(String path) throws IMException {
        AudioMessageImpl message = new AudioMessageImpl();
        message.setFile(new SDPFileImpl(checkPath(path)));
        message.mFile.put(SDPFileImpl.ATTR_MIME, "audio/amr");
        message.setFilePath(path);
        return message;
    }

    public static AudioMessageImpl newInstanceByMd5(String md5, String fileName, int duration, long fileSize,
                                                    String localPath) throws IMException {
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

    @Override
    protected String getTag() {
        return "audio";
    }

    @Override
    protected SDPFileImpl newFile() {
        return new SDPFileImpl();
    }
}
