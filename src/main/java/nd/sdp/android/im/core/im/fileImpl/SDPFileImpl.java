/*
 * Describes a message attachment by an optional local path and an ordered string attribute map
 * holding name, size, type, checksum, remote address and dentry values. The path constructor and
 * upload fill the name and size from the file on disk. Getters read attributes and parse numbers
 * leniently to 0. getTransmitFile uses the local path when one is set, otherwise a download
 * location derived from a hash of the md5 or url attribute.
 */
package nd.sdp.android.im.core.im.fileImpl;

import android.text.TextUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.utils.HashUtils;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.file.ISDPFile;

/**
 * 消息的文件：本地路径，以及写入消息体的属性（名称、大小、类型、上传后的地址等）
 */
public class SDPFileImpl implements ISDPFile {

    public static final String ATTR_NAME = "name";
    public static final String ATTR_SIZE = "size";
    public static final String ATTR_MIME = "mime";
    public static final String ATTR_MD5 = "md5";
    public static final String ATTR_URL = "src";
    public static final String ATTR_DENTRY = "dentry";

    private String mPath;
    private SDPMessageImpl mMessage;
    /**
     * Insertion order is kept; put ignores null values, so a key once set can be overwritten but
     * not cleared except through setAttributes.
     */
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    public SDPFileImpl() {
    }

    /**
     * The path must be non-null; for a file that does not exist, length is 0, so the size
     * attribute records "0".
     */
    public SDPFileImpl(String path) {
        setPath(path);
        File file = new File(path);
        put(ATTR_NAME, file.getName());
        put(ATTR_SIZE, String.valueOf(file.length()));
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getLocalPath() {
        return mPath;
    }

    /**
     * 本机的原文件；没有时为下载位置：应用文件目录下 im/files/{地址的散列}/{文件名}
     */
    @Override
    public File getTransmitFile() throws IMException {
        if (!TextUtils.isEmpty(mPath)) {
            return new File(mPath);
        }
        // An empty md5 falls back to the url as the hash key; with neither, or with no context,
        // IMException is thrown before anything is created.
        String key = TextUtils.isEmpty(getMd5()) ? getUrl() : getMd5();
        if (TextUtils.isEmpty(key) || CoreSession.getContext() == null) {
            throw new IMException(1, "no place for file " + getName());
        }
        File dir;
        try {
            dir = new File(CoreSession.getContext().getFilesDir(), "im/files/" + HashUtils.hash(key));
        } catch (NoSuchAlgorithmException e) {
            throw new IMException(e.getMessage());
        }
        // The directory is created on demand, and a failure to create it throws IMException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IMException(1, "can't create " + dir);
        }
        // Only the last path segment of the name is kept, so "a/b.jpg" becomes "b.jpg", and an
        // empty name becomes "file".
        return new File(dir, TextUtils.isEmpty(getName()) ? "file" : new File(getName()).getName());
    }

    public void setPath(String path) {
        mPath = path;
    }

    public SDPMessageImpl getMessage() {
        return mMessage;
    }

    public void setMessage(SDPMessageImpl message) {
        mMessage = message;
    }

    /**
     * 上传前准备：本地文件的名称和大小写入属性
     */
    public void upload() {
        // Nothing changes when the path is empty or is not a regular file; otherwise an existing
        // name attribute is kept, while the size is re-read on each call.
        if (!TextUtils.isEmpty(mPath) && new File(mPath).isFile()) {
            if (TextUtils.isEmpty(get(ATTR_NAME))) {
                put(ATTR_NAME, new File(mPath).getName());
            }
            put(ATTR_SIZE, String.valueOf(new File(mPath).length()));
        }
    }

    @Override
    public String getMd5() {
        return get(ATTR_MD5);
    }

    public String getMimeType() {
        return get(ATTR_MIME);
    }

    @Override
    public long getFilesize() {
        return getSize();
    }

    @Override
    public String getUrl() {
        return get(ATTR_URL);
    }

    public void setUrl(String url) {
        put(ATTR_URL, url);
    }

    @Override
    public String getName() {
        return get(ATTR_NAME);
    }

    public long getSize() {
        // Long.parseLong(null) also throws NumberFormatException, so a missing size attribute
        // yields 0 just like a malformed one.
        try {
            return Long.parseLong(get(ATTR_SIZE));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String get(String key) {
        return mAttributes.get(key);
    }

    public final void put(String key, String value) {
        if (value != null) {
            mAttributes.put(key, value);
        }
    }

    public Map<String, String> getAttributes() {
        // Returns the live map, so changes by the caller go straight into the attributes and
        // bypass put's null check.
        return mAttributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        // Clears the map before copying, so keys absent from the argument are dropped, and null
        // values in it are copied as they are.
        mAttributes.clear();
        mAttributes.putAll(attributes);
    }

    /**
     * Integer.parseInt(null) throws NumberFormatException, so an absent attribute returns 0, as
     * does text such as "1.5".
     */
    protected int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
