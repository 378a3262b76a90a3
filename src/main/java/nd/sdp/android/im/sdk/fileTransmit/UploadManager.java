package nd.sdp.android.im.sdk.fileTransmit;

import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.messageImpl.BaseTransmitMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.sdk.ImSdk;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 一个会话的文件上传：文件上传到 IM 服务（POST {IM服务}/files），成功后消息带上文件地址发送，失败时消息发送失败
 */
public class UploadManager {

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class UploadResult {
        @JsonProperty("dentry_id")
        String dentryId;
        @JsonProperty("url")
        String url;
    }

    private final String mConversationId;
    private final Map<String, BaseTransmitMessageImpl> mMessages = new HashMap<>();
    private final Set<String> mUploading = new HashSet<>();

    UploadManager(String conversationId) {
        mConversationId = conversationId;
    }

    public void addUploadTask(BaseTransmitMessageImpl message) {
        addTransmitMessage(message);
        startUpload(message.getUploadFile().getPath());
    }

    public synchronized void addTransmitMessage(BaseTransmitMessageImpl message) {
        mMessages.put(message.getUploadFile().getPath(), message);
    }

    public synchronized void removeUploadTask(BaseTransmitMessageImpl message) {
        if (message.getUploadFile() != null) {
            mMessages.remove(message.getUploadFile().getPath());
        }
    }

    public synchronized void submitMessage(IUploadMessage message) {
        if (message instanceof BaseTransmitMessageImpl) {
            mMessages.put(message.getFilePath(), (BaseTransmitMessageImpl) message);
        }
    }

    public synchronized void prepareUpload(String path) {
        mUploading.add(path);
    }

    public synchronized boolean isUploading(String path) {
        return mUploading.contains(path);
    }

    public synchronized void cancelUpload(String path) {
        mUploading.remove(path);
    }

    public synchronized void markFileUnreferenced(String path) {
        mMessages.remove(path);
    }

    public synchronized void cancelAll() {
        mUploading.clear();
        mMessages.clear();
    }

    public void startUpload(final String path) {
        prepareUpload(path);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                upload(path);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void upload(String path) {
        UploadResult result = null;
        try {
            ClientResource resource = new ClientResource(Uri.parse(ImSdk.getBaseUrl()).buildUpon()
                    .appendPath("files").appendQueryParameter("name", new File(path).getName()).build().toString());
            resource.setContent(Files.readAllBytes(new File(path).toPath()));
            result = resource.post(UploadResult.class);
        } catch (IOException | ResourceException e) {
            Log.w("UploadManager", "upload of " + path + " failed: " + e.getMessage());
        }
        BaseTransmitMessageImpl message;
        synchronized (this) {
            if (!mUploading.remove(path)) {
                return;
            }
            message = mMessages.remove(path);
        }
        if (message == null) {
            return;
        }
        if (result == null || result.url == null) {
            message.setStatus(MessageStatus.SEND_FAIL);
            MessageDao.save(message);
            MessageDispatcher.instance.onMessageSend(message, _IMManager.instance.getConversation(mConversationId));
            return;
        }
        SDPFileImpl file = message.getUploadFile();
        file.setUrl(result.url);
        file.put(SDPFileImpl.ATTR_DENTRY, result.dentryId);
        message.addExtValue(SDPMessageImpl.KEY_UPLOAD, result.url, true);
        message.packMessage();
        MessageDao.save(message);
        _IMManager.instance.getCoreOperator().sendMessage(message);
    }
}
