/*
 * A received transfer message; getType tells a file from a folder.
 */
package nd.sdp.android.im.sdk.im.message;

/**
 * 文件传输（stream）消息：收到的文件或文件夹
 */
public interface IStreamMessage extends ISDPMessage {

    /**
     * @return 0 文件，其它为文件夹
     */
    int getType();

    String getFileName();
}
