package com.nd.smartcan.content.upload.adapter;

import android.content.Context;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * An upload platform (storage) of the content service: uploads a file for a dentry, in one request
 * or in parts, with the token got from remoteUrl.
 */
public abstract class PlatformAdapter {

    public PlatformAdapter() {
    }

    /**
     * Uploads the whole file in one request; returns the dentry of the uploaded file, or null.
     */
    public abstract Dentry upload(UUID session, Dentry mDentry, String remoteUrl, Map<String, Object> requestPropertyHashMap, File mUpLoadFile) throws Exception;

    /**
     * Uploads the file in parts; returns the dentry of the uploaded file, or null when stopped or paused.
     */
    public abstract Dentry multipartUpload(Context mContext, IDataProcessListenerForAdapter listener, UUID session, Dentry mDentry, String remoteUrl, Object extra, Map<String, Object> requestPropertyHashMap, File mUpLoadFile) throws Exception;
}
