/*
 * Picture attachment that reads the width and height attributes as ints (0 when absent or
 * malformed) and keeps its compress flag in memory only, outside the attribute map.
 */
package nd.sdp.android.im.core.im.fileImpl;

import nd.sdp.android.im.sdk.im.file.IPictureFile;

/**
 * 图片文件（宽、高，是否需要压缩）
 */
public class SDPPictureFileImpl extends SDPFileImpl implements IPictureFile {

    public static final String ATTR_WIDTH = "width";
    public static final String ATTR_HEIGHT = "height";

    private boolean mNeedCompress;

    public SDPPictureFileImpl() {
    }

    public SDPPictureFileImpl(String path) {
        super(path);
        // The mime type comes from the extension: a path ending in .png, in any case, gives
        // image/png, and every other path, such as one ending in .gif, gives image/jpeg.
        put(ATTR_MIME, "image/" + (path.toLowerCase().endsWith(".png") ? "png" : "jpeg"));
    }

    public void setNeedCompress() {
        mNeedCompress = true;
    }

    public boolean isNeedCompress() {
        return mNeedCompress;
    }

    @Override
    public int getWidth() {
        return getInt(ATTR_WIDTH);
    }

    @Override
    public int getHeight() {
        return getInt(ATTR_HEIGHT);
    }
}
