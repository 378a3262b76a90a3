/*
 * Picture message whose body is an xml img element. newInstance checks the path and reads only the
 * image bounds to fill width and height, without loading the pixels. It can also mark the file and
 * the message for compression. newInstanceByMd5 builds on newInstance and then overwrites md5,
 * name, size, dimensions and mime with the caller's values.
 */
package nd.sdp.android.im.core.im.messageImpl;

import android.graphics.BitmapFactory;

import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.fileImpl.SDPPictureFileImpl;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IPictureMessage;

/**
 * 图片消息：&lt;img name size mime width height md5 src/&gt;
 */
public class PictureMessageImpl extends BaseTransmitMessageImpl implements IPictureMessage {

    public PictureMessageImpl() {
        contentType = ContentType.PICTURE.getStringValue();
    }

    public static PictureMessageImpl newInstance(String path, boolean needCompress) throws IMException {
        PictureMessageImpl message = new PictureMessageImpl();
        SDPPictureFileImpl file = new SDPPictureFileImpl(checkPath(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth and outHeight are -1 when the file cannot be decoded; max with 0 stores 0
        // instead.
        file.put(SDPPictureFileImpl.ATTR_WIDTH, String.valueOf(Math.max(options.outWidth, 0)));
        file.put(SDPPictureFileImpl.ATTR_HEIGHT, String.valueOf(Math.max(options.outHeight, 0)));
        if (needCompress) {
            file.setNeedCompress();
            // Compression is flagged in two places: on the file and in the message's extra values
            // as compress=1.
            message.addToExtraValueMap("compress", "1");
        }
        message.setFile(file);
        message.setFilePath(path);
        return message;
    }

    public static PictureMessageImpl newInstanceByMd5(String md5, String fileName, long fileSize, int width,
                                                      int height, String mime, String localPath) throws IMException {
        // Compression is off here, and the measured dimensions are replaced by the caller's width
        // and height.
        PictureMessageImpl message = newInstance(localPath, false);
        SDPFileImpl file = message.mFile;
        file.put(SDPFileImpl.ATTR_MD5, md5);
        file.put(SDPFileImpl.ATTR_NAME, fileName);
        file.put(SDPFileImpl.ATTR_SIZE, String.valueOf(fileSize));
        file.put(SDPPictureFileImpl.ATTR_WIDTH, String.valueOf(width));
        file.put(SDPPictureFileImpl.ATTR_HEIGHT, String.valueOf(height));
        file.put(SDPFileImpl.ATTR_MIME, mime);
        return message;
    }

    @Override
    public SDPPictureFileImpl getOriPicture() {
        return (SDPPictureFileImpl) mFile;
    }

    @Override
    protected String getTag() {
        return "img";
    }

    @Override
    protected SDPFileImpl newFile() {
        return new SDPPictureFileImpl();
    }
}
