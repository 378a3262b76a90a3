package nd.sdp.android.im.sdk.im.file;

/**
 * 语音文件
 */
public interface IAudioFile extends ISDPFile {

    /**
     * @return 时长，单位毫秒
     */
    int getDuration();
}
