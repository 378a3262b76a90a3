package nd.sdp.android.im.sdk.im.file;

/**
 * 视频文件
 */
public interface IVideoFile extends ISDPFile {

    /**
     * @return 时长，单位毫秒
     */
    int getDuration();
}
