/*
 * getDuration reads the integer dur attribute and multiplies it by 1000, so "12" gives 12000; a
 * missing or non-numeric value gives 0.
 */
package nd.sdp.android.im.core.im.fileImpl;

import nd.sdp.android.im.sdk.im.file.IAudioFile;

/**
 * 语音文件：时长写在属性 dur 上，单位秒
 */
public class SDPAudioFileImpl extends SDPFileImpl implements IAudioFile {

    public static final String ATTR_DURATION = "dur";

    public SDPAudioFileImpl() {
    }

    public SDPAudioFileImpl(String path) {
        super(path);
    }

    @Override
    public int getDuration() {
        return getInt(ATTR_DURATION) * 1000;
    }
}
