/*
 * File message whose body is an xml file element built from the file attributes. newInstance
 * checks the path and wraps it. newInstanceByMd5 then overwrites md5, name and size with the
 * caller's values, so the local file must still exist.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IFileMessage;

/**
 * 文件消息：&lt;file name size md5 src/&gt;
 */
public class FileMessageImpl extends BaseTransmitMessageImpl implements IFileMessage {

    public FileMessageImpl() {
        contentType = ContentType.FILE.getStringValue();
    }

    public static FileMessageImpl newInstance(String path) throws IMException {
        FileMessageImpl message = new FileMessageImpl();
        message.setFile(new SDPFileImpl(checkPath(path)));
        message.setFilePath(path);
        return message;
    }

    public static FileMessageImpl newInstanceByMd5(String md5, String fileName, long fileSize, String path)
            throws IMException {
        FileMessageImpl message = newInstance(path);
        message.mFile.put(SDPFileImpl.ATTR_MD5, md5);
        message.mFile.put(SDPFileImpl.ATTR_NAME, fileName);
        message.mFile.put(SDPFileImpl.ATTR_SIZE, String.valueOf(fileSize));
        return message;
    }

    @Override
    public SDPFileImpl getFile() {
        return mFile;
    }

    @Override
    protected String getTag() {
        return "file";
    }

    @Override
    protected SDPFileImpl newFile() {
        return new SDPFileImpl();
    }
}
