/*
 * Base for messages that carry one file. The file object holds the attributes that make up the
 * single xml element of the body. encodeBody writes them under the subclass tag, and decodeBody
 * reads them back into a new file from newFile. setFile links the file back to this message.
 */
package nd.sdp.android.im.core.im.messageImpl;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.imCore.messageParser.BodyCodec;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.fileTransmit.IUploadMessage;

/**
 * 带文件的消息：消息体为一个 xml 元素，文件的属性写在元素上；文件上传成功后才发送
 */
public abstract class BaseTransmitMessageImpl extends SDPMessageImpl implements IUploadMessage, BodyCodec {

    protected SDPFileImpl mFile;

    /**
     * @return 消息体的 xml 元素名
     */
    protected abstract String getTag();

    protected abstract SDPFileImpl newFile();

    protected static String checkPath(String path) throws IMException {
        // Rejects a null or empty path and any path that is not an existing regular file (a
        // directory fails too), with error code 1.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            throw new IMException(1, "file not found:" + path);
        }
        return path;
    }

    @Override
    public SDPFileImpl getUploadFile() {
        return mFile;
    }

    @Override
    public void setFile(SDPFileImpl file) {
        // Every assignment goes through here, so the file is always linked back to its owning
        // message.
        mFile = file;
        setIdToFile();
    }

    @Override
    void setIdToFile() {
        if (mFile != null) {
            mFile.setMessage(this);
        }
    }

    @Override
    protected File getTransmitFile() {
        // Null when there is no file or the file has no local path.
        return mFile == null || TextUtils.isEmpty(mFile.getPath()) ? null : new File(mFile.getPath());
    }

    @Override
    public String encodeBody() {
        // Requires mFile to be set; XmlBody receives the file's attribute map directly.
        return XmlBody.write(getTag(), mFile.getAttributes());
    }

    @Override
    public boolean decodeBody(String rawMessage) {
        // Null from XmlBody means the body is not the expected element, so the message is
        // rejected. The current file is replaced only when parsing succeeds.
        Map<String, String> attributes = XmlBody.read(getTag(), rawMessage);
        if (attributes == null) {
            return false;
        }
        SDPFileImpl file = newFile();
        file.setAttributes(attributes);
        setFile(file);
        return true;
    }
}
