package nd.sdp.android.im.sdk.im.file;

/**
 * 图片文件
 */
public interface IPictureFile {

    String getPath();

    String getUrl();

    int getWidth();

    int getHeight();
}
