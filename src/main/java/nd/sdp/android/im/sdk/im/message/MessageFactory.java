package nd.sdp.android.im.sdk.im.message;

import android.support.annotation.NonNull;

import nd.sdp.android.im.core.im.messageImpl.AudioMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.BoxMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.ControlMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.DispatchMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.FileMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.LinkMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.PictureMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.PspEventMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SyncMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TelMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.VideoMessageImpl;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.file.IPictureFile;

/**
 * 消息工厂
 */
public class MessageFactory {

    /**
     * 创建文本消息
     *
     * @param text 消息正文
     * @return 拼装完成的文本消息
     */
    public static ISDPMessage createTextMessage(String text) {
        return TextMessageImpl.newInstance(text);
    }

    /**
     * 创建音频消息
     *
     * @param filePath 文件路径
     */
    public static ISDPMessage createAudioMessage(String filePath) throws IMException {
        // Path-based factories declare IMException; text, control, sync, tel, event, box, link and
        // dispatch ones declare none.
        return AudioMessageImpl.newInstance(filePath);
    }

    /**
     * 根据已上传至离线多媒体平台的文件信息生成即将发送的音频格式的消息
     *
     * @param md5        文件内容的MD5值
     * @param fileName   文件名
     * @param duration   音频文件的时长，单位秒
     * @param fileSize   文件大小
     * @param dentryId   文件在离线多媒体平台的ID
     * @param localPath  本地文件路径
     */
    public static ISDPMessage createAudioMessageByMd5(String md5, String fileName, int duration,
                                                      long fileSize, String dentryId,
                                                      String localPath) throws IMException {
        // Six-argument overload; dentryId names the already uploaded file, and duration is in
        // seconds.
        return AudioMessageImpl.newInstanceByMd5(md5, fileName, duration, fileSize, dentryId,
                localPath);
    }


    /**
     * 根据文件信息生成音频消息（不带dentryId）
     *
     * @param md5        文件内容的MD5值
     * @param fileName   文件名
     * @param duration   音频文件的时长，单位秒
     * @param fileSize   文件大小
     * @param localPath  本地文件路径
     * @return 生成的音频消息
     * @throws IMException 创建失败
     */
    public static ISDPMessage createAudioMessageByMd5Short(String md5, String fileName, int duration,
                                                           long fileSize,
                                                           String localPath) throws IMException {
        // Calls the five-argument overload of newInstanceByMd5, so no dentryId is passed.
        return AudioMessageImpl.newInstanceByMd5(md5, fileName, duration, fileSize, localPath);
    }


    /**
     * 根据文件路径创建文件消息
     *
     * @param filePath 文件路径
     * @return 生成的文件消息
     */
    public static ISDPMessage createFileMessage(String filePath) throws IMException {
        return FileMessageImpl.newInstance(filePath);
    }

    /**
     * 根据已上传至离线多媒体平台的文件信息生成即将发送的文件格式的消息
     */
    public static ISDPMessage createFileMessageByMd5(String md5, String fileName, long fileSize,
                                                     String filePath) throws IMException {
        // Argument order is md5, fileName, fileSize, filePath; the audio variant puts duration
        // before fileSize, so take care when copying calls.
        return FileMessageImpl.newInstanceByMd5(md5, fileName, fileSize, filePath);
    }


    /**
     * 根据图片路径创建图片消息
     *
     * @param path 图片路径
     * @param needCompress 是否需要压缩
     * @return 拼装完成的图片消息
     */
    public static ISDPMessage createPictureMessage(String path, boolean needCompress) throws IMException {
        // needCompress is passed straight through; false sends the picture as is.
        return PictureMessageImpl.newInstance(path, needCompress);
    }

    /**
     * Same as createPictureMessage(path, false).
     */
    public static ISDPMessage createPictureMessageNoCompress(String path) throws IMException {
        return PictureMessageImpl.newInstance(path, false);
    }

    /**
     * fileSize is a long here, while createVideoMessage takes int sizes.
     */
    public static ISDPMessage createPictureMessageByMd5(String md5, String fileName, long fileSize, int
            width, int height, String mime, String localPath) throws IMException {
        return PictureMessageImpl.newInstanceByMd5(md5, fileName, fileSize, width, height,
                mime, localPath);
    }

    /**
     * 创建文档同步消息
     *
     * @param syncContent 文档同步消息体
     * @param isOfflineMsg 是否离线消息，true为离线，false为实时
     * @return 拼装完成的文档同步消息
     */
    public static ISDPMessage createSyncMessage(String syncContent, boolean isOfflineMsg) {
        // isOfflineMsg true marks an offline message, false a real-time one; the same rule applies
        // to createTelMessage.
        return SyncMessageImpl.newInstance(syncContent, isOfflineMsg);
    }

    /**
     * 创建电话消息
     *
     * @param telContent 电话消息体
     * @param isOfflineMsg 是否离线消息，true为离线，false为实时
     * @return 电话呼叫消息对象
     */
    public static ISDPMessage createTelMessage(String telContent, boolean isOfflineMsg) {
        return TelMessageImpl.newInstance(telContent, isOfflineMsg);
    }

    /**
     * 把字符串内容转换成消息对象
     */
    public static ISDPMessage parseMessage(String handleContent) {
        // Declares no checked exception, unlike the file-based factories.
        return SDPMessageImpl.parseFromString(handleContent);
    }

    /**
     * 创建控制消息
     */
    public static ISDPMessage createControlMessage(ControlType controlType) {
        // The chosen ControlType carries its own isNeedShowInConversationList flag.
        return ControlMessageImpl.newInstance(controlType);
    }

    /**
     * 创建事件消息
     *
     * @param eventName 事件名称
     * @param eventKey  公众号回复内容
     * @return 生成的事件消息
     */
    public static ISDPMessage createPspEventMessage(String eventName, String eventKey) {
        return PspEventMessageImpl.newInstance(eventName, eventKey);
    }

    /**
     * 构造盒子消息
     *
     * @param content 盒子消息Body内容
     * @return 生成的盒子消息
     */
    public static ISDPMessage createBoxMessage(String content) {
        return BoxMessageImpl.newInstance(content);
    }

    /**
     * 创建链接消息
     *
     * @param linkUrl     链接URL地址
     * @param pcUrl       PC端链接URL地址
     * @param picFile     图片信息
     * @param title       链接标题
     * @param summary     链接简单描述
     * @param from        来源
     * @return 组装后的链接消息
     */
    public static ISDPMessage createLinkMessage(String linkUrl, String pcUrl, IPictureFile picFile,
                                                String title, String summary, String from) {
        // All six values go through unchanged; pcUrl is kept separate from linkUrl for the PC
        // client.
        return LinkMessageImpl.newInstance(linkUrl, pcUrl, picFile, title, summary, from);
    }

    /**
     * 根据视频文件和缩略图信息生成即将发送的视频消息
     *
     * @param videoMd5        视频文件的MD5值
     * @param videoPath       视频文件路径
     * @param videoMime       视频文件类型
     * @param videoWidth      视频宽度
     * @param videoHeight     视频高度
     * @param videoSize       视频文件大小
     * @param duration        视频时长
     * @param thumbnailMd5    缩略图的MD5值
     * @param thumbnailPath   缩略图路径
     * @param thumbnailMime   缩略图类型
     * @param thumbnailWidth  缩略图宽度
     * @param thumbnailHeight 缩略图高度
     * @param thumbnailSize   缩略图大小
     */
    public static ISDPMessage createVideoMessage(String videoMd5, String videoPath, String videoMime,
                                                 int videoWidth, int videoHeight, int videoSize,
                                                 int duration, String thumbnailMd5, String thumbnailPath,
                                                 String thumbnailMime, int thumbnailWidth,
                                                 int thumbnailHeight, int thumbnailSize) throws IMException {
        // videoSize and thumbnailSize are int, so neither can exceed Integer.MAX_VALUE, unlike the
        // long sizes of the picture and file factories.
        return VideoMessageImpl.newInstance(videoMd5, videoPath, videoMime, videoWidth, videoHeight,
                videoSize, duration, thumbnailMd5, thumbnailPath, thumbnailMime, thumbnailWidth,
                thumbnailHeight, thumbnailSize);
    }

    /**
     * 根据缩略图路径和视频路径生成视频消息
     *
     * @param thumbPath 缩略图路径
     * @param videoPath 视频文件路径
     */
    public static ISDPMessage createVideoMessageWithThumb(String thumbPath, String videoPath) throws IMException {
        // Only the two paths are given; every other video and thumbnail field is left to
        // VideoMessageImpl.
        return VideoMessageImpl.newInstance(thumbPath, videoPath);
    }

    /**
     * 创建 dispatch 消息类型
     *
     * @param eventName 事件名称
     * @param content   消息内容
     * @param header    消息头
     * @return 生成的分发消息
     */
    public static ISDPMessage createDispatchMessage(@NonNull String eventName, @NonNull String
            content, String header) {
        // header lacks @NonNull, unlike eventName and content, so it may be null.
        return DispatchMessageImpl.newInstance(eventName, content, header);
    }
}
