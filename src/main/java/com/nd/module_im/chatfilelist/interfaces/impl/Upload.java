/*
 * Starts or resumes a chat-file upload by tying it to a chat message. upload looks up the stored
 * dentry for the contact and path, asks isUploadSuccess whether its linked message was sent, and
 * then either re-queues that message through reUploadFile or creates a new message and dentry
 * through uploadFile. The dentry's msgId links the upload record to the message store, and
 * subclasses can override the three protected steps while keeping this flow.
 */
package com.nd.module_im.chatfilelist.interfaces.impl;

import android.text.TextUtils;

import com.nd.android.sdp.dm.utils.MD5Utils;
import com.nd.module_im.chatfilelist.bean.UploadDentry;
import com.nd.module_im.chatfilelist.db.UploadDentryDbOperator;
import com.nd.module_im.chatfilelist.interfaces.IUpload;
import com.nd.module_im.chatfilelist.interfaces.IUploadDbOperator;

import java.io.File;
import java.util.UUID;

import nd.sdp.android.im.core.im.messageImpl.FileMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * Upload接口实现类
 */
public class Upload implements IUpload {

    @Override
    public IUploadDbOperator getDbOperator() {
        return UploadDbOperatorImpl.getInstance();
    }

    /**
     * 判断该上传dentry是否已经上传成功
     */
    protected boolean isUploadSuccess(String convId, UploadDentry uploadDentry) {
        // Starts false, so an unknown conversation, a message no longer stored, or any status
        // other than SEND_SUCCESS all report the upload as not done.
        boolean isSuccess = false;
        Conversation conversation = _IMManager.instance.getConversation(convId);
        if (conversation != null) {
            String msgId = uploadDentry.getMsgId();
            ISDPMessage iMessage = MessageDao.getMessage(conversation.getConversationId(), msgId);
            if (iMessage != null) {
                isSuccess = iMessage.getStatus() == MessageStatus.SEND_SUCCESS;
            }
        }

        return isSuccess;
    }

    @Override
    public UploadDentry upload(String convId, String localPath, String md5, int contactType, long contactId) throws Exception {
        UploadDentry uploadDentry = getDbOperator().dbGetUploadDentry(contactType, contactId, localPath);
        // Only a stored record whose message was not sent is re-sent. With no record, or one
        // already sent, a new message and a dentry with a fresh random id are created, so sending
        // the same path again after success yields a second dentry.
        if (uploadDentry != null && !isUploadSuccess(convId, uploadDentry)) {
            uploadDentry = reUploadFile(convId, uploadDentry);
        } else {
            // Passing null for md5 makes uploadFile compute it from the local file.
            uploadDentry = uploadFile(convId, localPath, null, contactType, contactId);
        }
        return uploadDentry;
    }


    /**
     * 上传文件，会生成msgBody
     *
     * @param localPath 文件本地路径
     * @param md5       文件MD5，为空时根据本地文件计算
     */
    protected UploadDentry uploadFile(String convId, String localPath, String md5, int contactType, long contactId) throws Exception {
        UploadDentry uploadDentry = null;
        // Returns null without saving anything when the path is empty or the conversation is
        // unknown.
        if (!TextUtils.isEmpty(localPath)) {
            Conversation conversation = _IMManager.instance.getConversation(convId);
            if (conversation != null) {
                ISDPMessage iMessage = FileMessageImpl.newInstance(localPath);
                // Adding the message first gives it the local id that the dentry stores below,
                // which isUploadSuccess and reUploadFile later use to find it again.
                conversation.addMessage(iMessage);

                if (TextUtils.isEmpty(md5)) {
                    md5 = MD5Utils.getFileMd5(localPath);
                }

                uploadDentry = new UploadDentry(UUID.randomUUID().toString());
                uploadDentry.setContactId(contactId);
                uploadDentry.setContactType(contactType);
                uploadDentry.setLocalPath(localPath);
                uploadDentry.setMd5(md5);
                uploadDentry.setMsgId(iMessage.getLocalMsgID());  // 关联消息ID
                File file = new File(localPath);
                // A missing file leaves the size unset rather than failing.
                if (file.exists()) {
                    uploadDentry.setSize(file.length());
                }
                UploadDentryDbOperator.getInstance().updateOrSave(uploadDentry);
            }
        }
        return uploadDentry;
    }

    /**
     * 重新获取msgBody上传
     */
    protected UploadDentry reUploadFile(String convId, UploadDentry uploadDentry) throws Exception {
        if (uploadDentry == null) {
            return null;
        }

        Conversation conversation = _IMManager.instance.getConversation(convId);
        if (conversation == null) {
            return null;
        }

        // Re-sends the exact message linked by msgId and returns the same dentry object unchanged.
        // A null dentry, an unknown conversation or a message that is no longer stored each yield
        // null instead.
        String msgId = uploadDentry.getMsgId();
        ISDPMessage iMessage = MessageDao.getMessage(conversation.getConversationId(), msgId);
        if (iMessage == null) {
            return null;
        }
        // 将原有的消息重新加入到会话中(重新发送)
        conversation.addMessage(iMessage);
        return uploadDentry;
    }
}
