/*
 * Video attachment that reads the shared dur attribute as an int with no scaling, unlike
 * SDPAudioFileImpl, which multiplies the same attribute by 1000.
 */
package nd.sdp.android.im.core.im.fileImpl;

import nd.sdp.android.im.sdk.im.file.IVideoFile;

/**
 * 视频文件：时长写在属性 dur 上，单位毫秒
 */
public class SDPVideoFileImpl extends SDPFileImpl implements IVideoFile {

    public SDPVideoFileImpl() {
    }

    public SDPVideoFileImpl(String path) {
        super(path);
    }

    @Override
    public int getDuration() {
        return getInt(SDPAudioFileImpl.ATTR_DURATION);
    }
}
