/*
 * A video message that pairs the video file with a separate thumbnail picture.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.sdk.im.file.IPictureFile;
import nd.sdp.android.im.sdk.im.file.IVideoFile;

/**
 * 视频消息：视频文件和缩略图
 */
public interface IVideoMessage extends ISDPMessage {

    IVideoFile getVideoFile();

    IPictureFile getThumb();
}
