/*
 * Runs one conversation's file uploads on RxJava's io scheduler and reports progress and results
 * to listeners on the main thread. A message upload registers the message by file path and tracks
 * the path with an UploadInfo. It posts the file to the IM REST service, then sends the message
 * with the returned URL or marks it failed. A support upload sends IUploadSupport's file to the
 * content service in parts and keeps a finished record instead of sending a message. The
 * path-keyed state is guarded by the instance lock, and cancelling removes the path, so a running
 * upload drops its result.
 */
package nd.sdp.android.im.sdk.fileTransmit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.upload.adapter.S3PlatFormAdapter;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.messageImpl.BaseTransmitMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.VideoMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.sdk.ImSdk;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 一个会话的文件上传：文件上传到 IM 服务（POST {IM服务}/files），成功后消息带上文件地址发送，失败时消息发送失败；
 * 上传中的进度和结果告诉监听者（主线程）。装上 {@link IUploadSupport} 时把它给的文件传到内容服务而不发消息
 */
public class UploadManager {

    /**
     * A reply without url counts as failure; dentryId goes into the file attributes and, when it
     * parses as a UUID, into the listeners' Dentry.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class UploadResult {
        @JsonProperty("dentry_id")
        String dentryId;
        @JsonProperty("url")
        String url;
    }

    private final String mConversationId;
    /**
     * One waiting message per path, so a second message for the same file replaces the first.
     */
    private final Map<String, BaseTransmitMessageImpl> mMessages = new HashMap<>();
    /**
     * Paths whose upload is live; removing a path here is how a cancel reaches a running upload.
     */
    private final Set<String> mUploading = new HashSet<>();
    /**
     * Progress of live uploads; entries leave when the upload finishes or is cancelled.
     */
    private final Map<String, UploadInfo> mInfos = new HashMap<>();
    /**
     * Finished support uploads with their session ids; cancelAll clears the other collections but
     * not this one.
     */
    private final List<UploadInfo> mDone = new ArrayList<>();
    /**
     * Copy-on-write, so adds and removes from other threads do not disturb the loop over listeners
     * on the main thread.
     */
    private final List<UploadListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Every listener call goes through this handler, so listeners run on the main looper in
     * posting order.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    UploadManager(String conversationId) {
        mConversationId = conversationId;
    }

    /**
     * Registers the message before starting, so the finished upload finds it by the file's local
     * path.
     */
    public void addUploadTask(BaseTransmitMessageImpl message) {
        addTransmitMessage(message);
        startUpload(message.getUploadFile().getPath());
    }

    public synchronized void addTransmitMessage(BaseTransmitMessageImpl message) {
        // The message must already have its upload file, whose path becomes the key.
        mMessages.put(message.getUploadFile().getPath(), message);
    }

    public synchronized void removeUploadTask(BaseTransmitMessageImpl message) {
        // A message without an upload file is ignored rather than failing.
        if (message.getUploadFile() != null) {
            mMessages.remove(message.getUploadFile().getPath());
        }
    }

    public synchronized void submitMessage(IUploadMessage message) {
        // Only core message implementations are registered; other IUploadMessage types are not
        // tracked.
        if (message instanceof BaseTransmitMessageImpl) {
            mMessages.put(message.getFilePath(), (BaseTransmitMessageImpl) message);
        }
    }

    public synchronized void prepareUpload(String path) {
        mUploading.add(path);
        // The total is read once here; File.length gives 0 for a missing file, so such a file
        // reports 0 of 0.
        mInfos.put(path, new UploadInfo(path, new File(path).length()));
    }

    /**
     * @return 该文件的上传进度，没有在上传时为null
     */
    public synchronized UploadInfo getUploadInfo(String path) {
        return mInfos.get(path);
    }

    /**
     * @return 在上传的文件，以及不发消息上传完成的文件（带上传所用的会话）
     */
    public synchronized List<UploadInfo> getUploadInfos() {
        // Returns a new list with live uploads first, then finished support uploads; the
        // UploadInfo objects in it are the same ones being updated.
        List<UploadInfo> infos = new ArrayList<>(mInfos.values());
        infos.addAll(mDone);
        return infos;
    }

    /**
     * 不发消息的上传：装上后立即在后台取它给的文件，上传到它给的内容服务会话和文件夹
     */
    public void setUploadSupport(final IUploadSupport support) {
        // The subscription is not kept, so callers cannot wait for this work; cancelUpload on the
        // file's path is how to stop it.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                upload(support);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void addUploadListener(UploadListener listener) {
        // Adding the same listener again keeps one registration.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeUploadListener(UploadListener listener) {
        mListeners.remove(listener);
    }

    public synchronized boolean isUploading(String path) {
        return mUploading.contains(path);
    }

    /**
     * The running worker notices at its end or, for a support upload, at the adapter's next isStop
     * check.
     */
    public synchronized void cancelUpload(String path) {
        mUploading.remove(path);
        mInfos.remove(path);
    }

    public synchronized void markFileUnreferenced(String path) {
        // Drops only the waiting message: the file still uploads and listeners hear the result,
        // but no message is sent.
        mMessages.remove(path);
    }

    /**
     * Cancels every live upload and forgets every waiting message.
     */
    public synchronized void cancelAll() {
        mUploading.clear();
        mInfos.clear();
        mMessages.clear();
    }

    /**
     * prepareUpload runs on the caller's thread, so isUploading and getUploadInfo see the path
     * before the background work starts.
     */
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

    private void upload(final String path) {
        final UploadInfo info = getUploadInfo(path);
        if (info != null) {
            // Neither success nor error is set, so listeners see progress, for example 0 of 2048
            // bytes.
            notifyListeners(path, info, null, null);
        }
        UploadResult result = null;
        Exception error = null;
        try {
            // The whole file goes in one request, so listeners get no progress between the first
            // and the last notification.
            result = post(new File(path), new File(path).getName(), null);
        } catch (IOException | ResourceException e) {
            Log.w("UploadManager", "upload of " + path + " failed: " + e.getMessage());
            error = e;
        }
        BaseTransmitMessageImpl message;
        // Settles the path's state in one locked step, so cancelUpload takes effect only if it ran
        // before this point.
        synchronized (this) {
            mInfos.remove(path);
            // A path missing here was cancelled while the request ran; the result is dropped with
            // no listener call and no message update.
            if (!mUploading.remove(path)) {
                return;
            }
            message = mMessages.remove(path);
        }
        if (info != null) {
            // A reply without a URL fails even without an exception, reported as an IOException.
            if (result == null || result.url == null) {
                notifyListeners(path, info, null, error == null ? new IOException("no file address") : error);
            } else {
                // Sets progress to full before reporting success, so the uploaded size then equals
                // the total.
                info.setUploadedSize(info.getTotalSize());
                notifyListeners(path, info, toDentry(result, path), null);
            }
        }
        // Uploads with no waiting message end here, for example after markFileUnreferenced.
        if (message == null) {
            return;
        }
        if (result == null || result.url == null) {
            // The failed status is saved before dispatch, so the stored message matches what the
            // dispatcher reports.
            message.setStatus(MessageStatus.SEND_FAIL);
            MessageDao.save(message);
            MessageDispatcher.instance.onMessageSend(message, _IMManager.instance.getConversation(mConversationId));
            return;
        }
        // The URL and dentry id are written into the file and the message is packed again, so the
        // saved and sent message carries the file address.
        SDPFileImpl file = message.getUploadFile();
        file.setUrl(result.url);
        file.put(SDPFileImpl.ATTR_DENTRY, result.dentryId);
        // A thumbnail failure is only logged; the message is still sent.
        uploadThumb(file);
        message.addExtValue(SDPMessageImpl.KEY_UPLOAD, result.url, true);
        message.packMessage();
        MessageDao.save(message);
        _IMManager.instance.getCoreOperator().sendMessage(message);
    }

    /**
     * 视频的缩略图也上传，收到的一方从它的地址取缩略图
     */
    private static void uploadThumb(SDPFileImpl file) {
        // The thumbnail's path and URL are file attributes under the THUMB prefix; a URL that is
        // already set means it was uploaded, so it is not posted again.
        String thumbPath = file.get(VideoMessageImpl.THUMB + "path");
        if (TextUtils.isEmpty(thumbPath) || !TextUtils.isEmpty(file.get(VideoMessageImpl.THUMB + SDPFileImpl.ATTR_URL))) {
            return;
        }
        try {
            // A null name makes post use the thumbnail file's own name.
            UploadResult thumb = post(new File(thumbPath), null, null);
            file.put(VideoMessageImpl.THUMB + SDPFileImpl.ATTR_URL, thumb.url);
            file.put(VideoMessageImpl.THUMB + SDPFileImpl.ATTR_DENTRY, thumb.dentryId);
        } catch (IOException | ResourceException e) {
            Log.w("UploadManager", "thumb of " + file.getPath() + " not uploaded: " + e.getMessage());
        }
    }

    /**
     * 上传 support 给的文件：分块传到内容服务里它给的会话和文件夹（S3 存储），已传的块记在
     * SharedPreferences 里，中断后再传时从下一块接着传；失败时（如会话过期，内容服务不给凭证）
     * 请它换一个会话再传一次
     */
    private void upload(IUploadSupport support) {
        ContentServiceUploadEntity entity = support.getUploadEntity();
        if (entity == null || entity.file == null) {
            return;
        }
        final String path = entity.file.getPath();
        prepareUpload(path);
        final UploadInfo info = getUploadInfo(path);
        // Null when the path was cancelled right after prepareUpload.
        if (info == null) {
            return;
        }
        notifyListeners(path, info, null, null);
        Dentry result = null;
        Exception error = null;
        // At most two attempts. After the first failure the support is asked for a new session,
        // written into entity, and the next attempt uses it. The second failure's exception is
        // kept. A session that is not a UUID string throws and counts as a failed attempt.
        for (int attempt = 0; attempt < 2 && result == null; attempt++) {
            try {
                Dentry dentry = new Dentry();
                dentry.setName(entity.fileName);
                // The target is the folder plus the name, e.g. folder /a and name b.jpg give
                // /a/b.jpg.
                dentry.setPath(entity.path + "/" + entity.fileName);
                result = new S3PlatFormAdapter().multipartUpload(AppFactory.instance().getApplicationContext(), new IDataProcessListenerForAdapter() {
                    @Override
                    public boolean isStop() {
                        // The adapter polls this, so cancelUpload or cancelAll on the path stops
                        // the transfer.
                        return !isUploading(path);
                    }

                    @Override
                    public boolean isPause() {
                        return false;
                    }

                    @Override
                    public void onNotifyProgress(long current, long total) {
                        // Listeners read this one shared UploadInfo when the post runs, so they
                        // see the latest count, not the count when it was posted.
                        info.setUploadedSize(current);
                        notifyListeners(path, info, null, null);
                    }
                }, UUID.fromString(entity.session), dentry, "${ContentBaseUrl}upload_tokens?session=" + entity.session,
                        null, new HashMap<String, Object>(), entity.file);
                // A null result without an exception is taken as a stop through isStop, and
                // listeners hear nothing more.
                if (result == null) {
                    // 取消了
                    return;
                }
            } catch (Exception e) {
                error = e;
                if (attempt == 0) {
                    support.resetSession(entity);
                }
            }
        }
        // Clears the live state whether or not the upload worked; only a success records the
        // session id and joins mDone.
        synchronized (this) {
            mInfos.remove(path);
            mUploading.remove(path);
            if (result != null) {
                info.setSessionId(entity.session);
                info.setUploadedSize(info.getTotalSize());
                mDone.add(info);
            }
        }
        // On success listeners get the Dentry; otherwise they get the last attempt's exception.
        notifyListeners(path, info, result, result == null ? error : null);
    }

    /**
     * POST {IM服务}/files?name=[&amp;session=&amp;path=&amp;md5=]，消息体为文件内容
     */
    private static UploadResult post(File file, String name, ContentServiceUploadEntity entity)
            throws IOException, ResourceException {
        // name falls back to the file's own name; a non-null entity adds session, path and md5
        // query values.
        Uri.Builder url = Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("files")
                .appendQueryParameter("name", name == null ? file.getName() : name);
        if (entity != null) {
            url.appendQueryParameter("session", entity.session).appendQueryParameter("path", entity.path)
                    .appendQueryParameter("md5", entity.fileMd5);
        }
        ClientResource resource = new ClientResource(url.build().toString());
        // The whole file is read into memory as the request body.
        resource.setContent(Files.readAllBytes(file.toPath()));
        return resource.post(UploadResult.class);
    }

    /**
     * Builds the Dentry passed to listeners: a dentry id that is null or not a UUID is logged and
     * left unset, and the name comes from the local file.
     */
    private static Dentry toDentry(UploadResult result, String path) {
        Dentry dentry = new Dentry();
        try {
            dentry.setDentryId(UUID.fromString(result.dentryId));
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.w("UploadManager", "dentry id is no uuid: " + result.dentryId);
        }
        dentry.setName(new File(path).getName());
        return dentry;
    }

    /**
     * 在主线程告诉监听者：success 与 error 都为null时为进度
     */
    private void notifyListeners(final String path, final UploadInfo info, final Dentry success, final Exception error) {
        // Each event is posted rather than run on the calling thread, so listeners run on the main
        // thread even when the io worker reports.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener listener : mListeners) {
                    if (success != null) {
                        listener.onSuccess(success, path);
                    } else if (error != null) {
                        listener.onFail(path, error);
                    } else {
                        listener.onProgress(path, info.getUploadedSize(), info.getTotalSize());
                    }
                }
            }
        });
    }
}
