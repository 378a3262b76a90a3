/*
 * A variant of the upload flow that sends files through the conversation's UploadManager instead
 * of a chat message. It keeps the inherited upload entry point but replaces its three steps: a
 * file is checked against the manager's upload list, and new or retried uploads register an
 * IUploadSupport that builds the upload entity on demand. The entity's storage path and session
 * come from FileDentryDaoManager for the record's contact, and resetSession fetches a new session
 * into an existing entity. Records created here carry no msgId, since no message is involved.
 */
package com.nd.module_im.chatfilelist.interfaces.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.android.sdp.dm.utils.MD5Utils;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.module_im.chatfilelist.bean.Session;
import com.nd.module_im.chatfilelist.bean.UploadDentry;
import com.nd.module_im.chatfilelist.dao.FileDentryDaoManager;
import com.nd.module_im.chatfilelist.db.UploadDentryDbOperator;
import com.nd.module_im.chatfilelist.utils.ChatFileUtil;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.List;
import java.util.UUID;

import nd.sdp.android.im.sdk.fileTransmit.IUploadSupport;
import nd.sdp.android.im.sdk.fileTransmit.UploadInfo;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;

/**
 * Upload接口实现类
 */
public class Upload_Cnf extends Upload {

    @Override
    protected UploadDentry uploadFile(String convId, String localPath, String md5, int contactType, long contactId) throws Exception {
        // Routes the inherited new-upload step to the message-free variant.
        return uploadFileWithoutMsg(convId, localPath, md5, contactType, contactId);
    }

    /**
     * 通过文件Md5上传文件,不需要发送信息
     */
    private UploadDentry uploadFileWithoutMsg(final String convId, final String localPath, final String md5, final int contactType, final long contactId) throws Exception {
        UploadDentry uploadDentry = null;

        // Returns null without saving when the conversation has no manager or the path is empty.
        UploadManager uploadManager = UploadManagerFactory.INSTANCE.getUploadManager(convId);
        if (uploadManager != null && !TextUtils.isEmpty(localPath)) {

            String fileMd5 = md5;
            if (TextUtils.isEmpty(fileMd5)) {
                fileMd5 = MD5Utils.getFileMd5(localPath);
            }

            // If no MD5 can be obtained, nothing is registered or saved and null is returned.
            if (TextUtils.isEmpty(fileMd5)) {
                return uploadDentry;
            }

            // A final copy is needed because fileMd5 is reassigned above and so cannot be captured
            // by the anonymous class.
            final String uploadMd5 = fileMd5;
            uploadManager.setUploadSupport(new IUploadSupport() {

                @Override
                public ContentServiceUploadEntity getUploadEntity() {
                    ContentServiceUploadEntity entity = new ContentServiceUploadEntity();

                    Session session = null;
                    try {
                        // A failed or empty session lookup is logged and turned into a null entity
                        // rather than an exception.
                        session = FileDentryDaoManager.getSession(contactType, contactId, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("uploadWithoutMsg", "getUploadEntity session is null");
                    }
                    if (session == null) {
                        return null;
                    }
                    entity.path = session.path;
                    entity.session = session.session;
                    entity.fileName = ChatFileUtil.getNameFromPath(localPath);
                    entity.file = new File(localPath);
                    entity.fileMd5 = uploadMd5;
                    if (TextUtils.isEmpty(entity.fileMd5)) {
                        return null;
                    }
                    entity.uploadType = 2;
                    return entity;
                }

                @Override
                public void resetSession(@NonNull ContentServiceUploadEntity contentServiceUploadEntity) {
                    Session session = null;
                    try {
                        // Unlike getUploadEntity, this asks with the flag true, and only the
                        // session field of the given entity is replaced; path, file and MD5 stay
                        // as they were built.
                        session = FileDentryDaoManager.getSession(contactType, contactId, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("uploadWithoutMsg", "resetSession session is null");
                    }
                    if (session == null) {
                        return;
                    }
                    contentServiceUploadEntity.session = session.session;
                }
            });

            // The record is saved right after the support is registered and, unlike the
            // message-based version, gets no msgId.
            uploadDentry = new UploadDentry(UUID.randomUUID().toString());
            uploadDentry.setContactId(contactId);
            uploadDentry.setContactType(contactType);
            uploadDentry.setLocalPath(localPath);
            uploadDentry.setMd5(fileMd5);
            File file = new File(localPath);
            if (file.exists()) {
                uploadDentry.setSize(file.length());
            }
            UploadDentryDbOperator.getInstance().updateOrSave(uploadDentry);
        }

        return uploadDentry;
    }

    @Override
    protected UploadDentry reUploadFile(String convId, UploadDentry uploadDentry) throws Exception {
        // Routes retries to the message-free variant.
        return reUploadFileWithoutMsg(convId, uploadDentry);
    }

    private UploadDentry reUploadFileWithoutMsg(final String convId, final UploadDentry uploadDentry) throws Exception {
        UploadDentry dbUploadDentry = uploadDentry;

        // Returns null when the conversation has no manager or there is no record. Otherwise the
        // same record object is returned after its support is registered, and nothing is written
        // to the database.
        UploadManager uploadManager = UploadManagerFactory.INSTANCE.getUploadManager(convId);
        if (uploadManager == null || dbUploadDentry == null) {
            return null;
        }

        uploadManager.setUploadSupport(new IUploadSupport() {
            @Override
            public ContentServiceUploadEntity getUploadEntity() {
                ContentServiceUploadEntity entity = new ContentServiceUploadEntity();

                Session session = null;
                try {
                    // The callbacks read contact, path and MD5 from the stored record each time
                    // they run, so they reflect its state at call time rather than at
                    // registration.
                    session = FileDentryDaoManager.getSession(uploadDentry.getContactType(), uploadDentry.getContactId(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("uploadWithoutMsg", "getUploadEntity session is null");
                }
                if (session == null) {
                    return null;
                }
                entity.path = session.path;
                entity.session = session.session;
                entity.file = new File(uploadDentry.getLocalPath());
                entity.fileMd5 = uploadDentry.getMd5();
                // A record saved without an MD5 yields no entity.
                if (TextUtils.isEmpty(entity.fileMd5)) {
                    return null;
                }
                entity.fileName = ChatFileUtil.getNameFromPath(uploadDentry.getLocalPath());
                entity.uploadType = 2;

                return entity;
            }

            @Override
            public void resetSession(@NonNull ContentServiceUploadEntity contentServiceUploadEntity) {
                Session session = null;
                try {
                    session = FileDentryDaoManager.getSession(uploadDentry.getContactType(), uploadDentry.getContactId(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("uploadWithoutMsg", "resetSession session is null");
                }
                if (session == null) {
                    return;
                }
                contentServiceUploadEntity.session = session.session;
            }
        });

        return dbUploadDentry;
    }

    @Override
    protected boolean isUploadSuccess(String convId, final UploadDentry uploadDentry) {
        // True only when some UploadInfo of this conversation's manager has the record's local
        // path and a non-empty session id. For example, an entry with a matching path but an empty
        // session id leaves the result false, and the scan moves on to the next entry.
        boolean isSuccess = false;
        UploadManager uploadManager = UploadManagerFactory.INSTANCE.getUploadManager(convId);
        List<UploadInfo> uploadInfos = uploadManager.getUploadInfos();
        if (!uploadInfos.isEmpty()) {
            for (UploadInfo uploadInfo : uploadInfos) {
                if (uploadInfo.getFilePath().equals(uploadDentry.getLocalPath())) {
                    if (!TextUtils.isEmpty(uploadInfo.getSessionId())) {
                        isSuccess = true;
                        break;
                    }
                }
            }
        }

        return isSuccess;
    }
}
