/*
 * Common view of a file carried by a message: its metadata, remote url and local paths.
 * getTransmitFile may throw IMException.
 */
package nd.sdp.android.im.sdk.im.file;

import java.io.File;

import nd.sdp.android.im.sdk.exception.IMException;

/**
 * 消息中的文件：名称、大小、md5、上传后的地址，以及在本机的路径
 */
public interface ISDPFile {

    String getName();

    long getFilesize();

    String getMd5();

    String getUrl();

    /**
     * @return 文件在本机的路径（发送的文件），收到的文件为null
     */
    String getPath();

    /**
     * @return 文件在本机的原路径，没有时为null
     */
    String getLocalPath();

    /**
     * @return 文件在本机存放的位置：本机的原文件，或下载要写入的文件（其目录已建好）
     */
    File getTransmitFile() throws IMException;
}
