/*
 * Drives the chat file list screen. Work runs through subscribe on an io thread and results reach
 * IView on the main thread. onActivityCreate must run first: it stores the contact type and id
 * used by every query, registers the download listener and resolves the conversation id. Resolving
 * the id creates the UploadManager this class listens to and enables uploads. Download state is
 * shared through mDownloads, keyed by download URL. Upload state lives in the upload record table
 * and is matched by local path. onActivityDestroy clears pending work and removes both listeners.
 */
package com.nd.module_im.chatfilelist.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptionsBuilder;
import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.bean.FileDentry;
import com.nd.module_im.chatfilelist.bean.FileGetResult;
import com.nd.module_im.chatfilelist.bean.FileInfo;
import com.nd.module_im.chatfilelist.bean.FileSearchResult;
import com.nd.module_im.chatfilelist.bean.Session;
import com.nd.module_im.chatfilelist.bean.UploadDentry;
import com.nd.module_im.chatfilelist.dao.FileDentryDaoManager;
import com.nd.module_im.chatfilelist.db.FileDentryDbOperator;
import com.nd.module_im.chatfilelist.interfaces.IUpload;
import com.nd.module_im.chatfilelist.interfaces.impl.Upload_Cnf;
import com.nd.module_im.chatfilelist.presenter.IChatFileListPresenter;
import com.nd.module_im.chatfilelist.utils.ChatFileUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.core.restful.ClientResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import nd.sdp.android.im.sdk.fileTransmit.UploadListener;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 聊天文件列表：会话在内容服务上的文件夹（按修改时间倒序分页，本地缓存在 chatfile__&lt;uid&gt;），
 * 按名字搜索，删除，上传（不发消息，传到会话文件夹；中断的上传记在库里，再传时接着传），下载
 */
public class ChatFileListPresenterImpl implements IChatFileListPresenter {

    private static final String TAG = "ChatFileListPresenter";
    /**
     * A page of exactly 20 rows means more may follow; any smaller page ends the list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Newest first, which pairs with the "updateAt lt <offset>" filter. Each following page starts
     * strictly before the last row's time.
     */
    private static final String ORDER_BY = "updateAt desc";

    private final IView mView;
    private final Context mContext;
    private final IUpload mUpload = new Upload_Cnf();
    /**
     * Cleared on destroy so that pending io work no longer delivers to the view.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /** 下载地址 -> 文件 */
    private final Map<String, FileInfo> mDownloads = new HashMap<>();
    private int mContactType;
    private long mContactId;
    /**
     * Null until the conversation is resolved. hasRightToUpload and quickUpload refuse to upload
     * while it is null.
     */
    private String mConversationId;
    /**
     * Set in setConversationId. It stays null if the conversation lookup fails, which is why every
     * use of it checks for null.
     */
    private UploadManager mUploadManager;

    /**
     * Upload callbacks name only a local path. Each one looks up the current contact's record by
     * that path and is ignored when none is found.
     */
    private final UploadListener mUploadListener = new UploadListener() {
        @Override
        public void onSuccess(Dentry dentry, String path) {
            // The record is deleted before the view is told, so a later refresh lists the file
            // only as a server file. A failed delete is only logged, and the record will come back
            // as an upload row on the next refresh.
            UploadDentry uploadDentry = findUpload(path);
            if (uploadDentry != null) {
                try {
                    mUpload.getDbOperator().dbDelete(uploadDentry);
                } catch (Exception e) {
                    Logger.e(TAG, "upload record not deleted: " + e);
                }
                mView.onUpLoadFileInfoSuccess(uploadDentry.getUploadId(), dentry);
            }
        }

        @Override
        public void onFail(String path, Exception e) {
            UploadDentry uploadDentry = findUpload(path);
            if (uploadDentry != null) {
                mView.onUpLoadFileInfoFaild(uploadDentry.getUploadId(), e);
            }
        }

        @Override
        public void onProgress(String path, long uploadedSize, long totalSize) {
            UploadDentry uploadDentry = findUpload(path);
            if (uploadDentry != null) {
                mView.onUpLoadFileInfoTransmitChage(uploadDentry.getUploadId(), uploadedSize, totalSize);
            }
        }
    };

    /**
     * Download callbacks carry the URL built by downloadUrl. They find the row through mDownloads,
     * so a URL that was never started here is ignored.
     */
    private final DownloadObserver.OnDownloadLisener mDownloadListener = new DownloadObserver.OnDownloadLisener() {
        @Override
        public void onPause(String url) {
            // The entry stays in mDownloads and the state goes back to SERVER, so resume can start
            // the same row again under the same URL.
            FileInfo fileInfo = mDownloads.get(url);
            if (fileInfo != null) {
                fileInfo.state = FileInfo.State.SERVER;
                mView.onDownloadFileInfoPause(fileInfo.id);
            }
        }

        @Override
        public void onComplete(String url) {
            // The mapping is removed. The local path is rebuilt with localFile, the same path
            // downloadFile handed to the download manager.
            FileInfo fileInfo = mDownloads.remove(url);
            if (fileInfo != null) {
                fileInfo.state = FileInfo.State.DOWNLOADED;
                fileInfo.localPath = localFile(fileInfo).getAbsolutePath();
                mView.onDownloadFileInfoSuccess(fileInfo.id, fileInfo.localPath);
            }
        }

        @Override
        public void onProgress(String url, long current, long total) {
            FileInfo fileInfo = mDownloads.get(url);
            if (fileInfo != null) {
                fileInfo.currentBytes = current;
                // The view receives total before current.
                mView.onDownloadFileInfoTransmitChage(fileInfo.id, total, current);
            }
        }

        @Override
        public void onCancel(String url) {
            // A cancel ends the download like an error with status 0, removing the row from
            // mDownloads.
            onError(url, 0);
        }

        @Override
        public void onError(String url, int httpStatus) {
            // Removes the mapping and resets the row to SERVER so it can be downloaded again.
            FileInfo fileInfo = mDownloads.remove(url);
            if (fileInfo != null) {
                fileInfo.state = FileInfo.State.SERVER;
                mView.onDownloadFileInfoFaild(fileInfo.id);
            }
        }
    };

    public ChatFileListPresenterImpl(Context context, IView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onActivityCreate(int contactType, long contactId, String conversationId) {
        mContactType = contactType;
        mContactId = contactId;
        // Registered before the conversation is resolved, so downloads already running for this
        // context are reported to this screen too.
        DownloadManager.INSTANCE.registerDownloadListener(mContext, mDownloadListener);
        // With no id given, it is looked up from the SDK. If the lookup fails, the view shows a
        // toast and closes.
        if (TextUtils.isEmpty(conversationId)) {
            getConversationId(contactType, contactId);
        } else {
            setConversationId(conversationId);
        }
    }

    @Override
    public void onActivityDestroy() {
        mSubscriptions.clear();
        // The upload listener is only removed if a conversation was resolved, because only then
        // was it added.
        DownloadManager.INSTANCE.unregisterDownloadListener(mDownloadListener);
        if (mUploadManager != null) {
            mUploadManager.removeUploadListener(mUploadListener);
        }
    }

    private void setConversationId(String conversationId) {
        mConversationId = conversationId;
        // One upload manager per conversation id. Adding the listener here means callbacks arrive
        // only after the conversation is known.
        mUploadManager = UploadManagerFactory.INSTANCE.getUploadManager(conversationId);
        mUploadManager.addUploadListener(mUploadListener);
    }

    @Override
    public void getConversationId(int type, long id) {
        // Type 2 maps to a group conversation and type 1 to a person. Any other type gives null
        // and is handled as no permission. The id is passed as a decimal string, so 12345 becomes
        // "12345".
        MessageEntity entity = type == 2 ? MessageEntity.GROUP : type == 1 ? MessageEntity.PERSON : null;
        Conversation conversation = entity == null ? null : entity.getConversation("" + id);
        if (conversation == null) {
            mView.toast(R.string.im_chat_no_permission);
            mView.finishView();
            return;
        }
        setConversationId(conversation.getConversationId());
        mView.onGetConversation(conversation);
    }

    @Override
    public void getFileInfo(final boolean isRefresh, final long offset) {
        mView.showSearchingPb(true);
        // A one-slot array lets the io-thread callable record a fallback error. The main-thread
        // onNext reads it, which runs after the callable has returned.
        final Exception[] cacheShown = new Exception[1];
        subscribe(new Callable<FileGetResult>() {
            @Override
            public FileGetResult call() throws Exception {
                List<FileDentry> dentries;
                try {
                    // A refresh asks for the newest page with no filter. A next page with offset
                    // 1700 asks with "updateAt lt 1700".
                    dentries = FileDentryDaoManager.getFileDentries(mContactType, mContactId,
                            isRefresh ? null : "updateAt lt " + offset, PAGE_SIZE, ORDER_BY);
                    if (isRefresh) {
                        // Only a first page changes the local cache.
                        cache(dentries);
                    }
                } catch (Exception e) {
                    // Errors on a following page go straight to onError. Only a refresh falls back
                    // to the cache.
                    if (!isRefresh) {
                        throw e;
                    }
                    // 取不到时先显示本地缓存的
                    cacheShown[0] = e;
                    // The fallback shows every cached row for the contact, unpaged, sorted newest
                    // first here.
                    dentries = FileDentryDbOperator.getInstance().getList(mContactType, mContactId);
                    sortByUpdate(dentries);
                }
                // Upload rows lead the list only on a refresh; a following page starts empty.
                List<FileInfo> fileInfos = isRefresh ? uploads() : new ArrayList<FileInfo>();
                // Twenty rows from the server gives true and nineteen gives false. A cache
                // fallback gives false whatever its size.
                boolean hasMore = cacheShown[0] == null && dentries != null && dentries.size() == PAGE_SIZE;
                // The offset for the next page is the last row's updateAt. An empty page keeps the
                // offset that was passed in.
                return new FileGetResult(isRefresh, toFileInfos(fileInfos, dentries), hasMore, lastUpdate(dentries, offset));
            }
        }, new ViewSubscriber<FileGetResult>() {
            @Override
            public void onError(Throwable e) {
                mView.showSearchingPb(false);
                super.onError(e);
            }

            @Override
            public void onNext(FileGetResult result) {
                mView.showSearchingPb(false);
                mView.onGetFileInfoComplete(result);
                // The cached rows are delivered first, then the error that forced the fallback is
                // reported.
                if (cacheShown[0] != null) {
                    mView.onException(null, cacheShown[0]);
                }
            }
        });
    }

    /** 第一页取到后更新本地缓存：不满一页时，缓存里不在这一页的文件已不在服务器上 */
    private void cache(List<FileDentry> dentries) throws Exception {
        // A null server result leaves the cache untouched.
        if (dentries == null) {
            return;
        }
        FileDentryDbOperator db = FileDentryDbOperator.getInstance();
        // Only a short page holds the whole folder, so only then can cached ids missing from it be
        // removed. For example, 3 files on the server and 5 cached leaves 2 removed. A full page
        // says nothing about older files, so it only updates.
        if (dentries.size() < PAGE_SIZE) {
            Set<String> ids = new HashSet<>();
            for (FileDentry dentry : dentries) {
                ids.add(dentry.getDentryId());
            }
            for (FileDentry cached : db.getList(mContactType, mContactId)) {
                if (!ids.contains(cached.getDentryId())) {
                    db.remove(cached.getDentryId());
                }
            }
        }
        // Insert-or-update by dentry id, so files already cached are refreshed in place.
        db.saveOrUpdate(dentries);
    }

    private static void sortByUpdate(List<FileDentry> dentries) {
        Collections.sort(dentries, new Comparator<FileDentry>() {
            @Override
            public int compare(FileDentry a, FileDentry b) {
                // Arguments are swapped to sort newest first. Long.compare avoids the overflow a
                // subtraction could cause.
                return Long.compare(b.getUpdateAt(), a.getUpdateAt());
            }
        });
    }

    private static long lastUpdate(List<FileDentry> dentries, long offset) {
        // Returns the updateAt of the last row, which is the oldest given the ordering. It falls
        // back to the caller's offset on null or empty.
        return dentries == null || dentries.isEmpty() ? offset : dentries.get(dentries.size() - 1).getUpdateAt();
    }

    /** 库里记着的上传（上传中，或中断了的） */
    private List<FileInfo> uploads() throws Exception {
        List<FileInfo> fileInfos = new ArrayList<>();
        for (UploadDentry uploadDentry : mUpload.getDbOperator().dbGetUploadDentry(mContactType, mContactId)) {
            // A record counts as uploading only while the upload manager reports that path as
            // active; otherwise the row is shown as UPLOAD_FAIL.
            boolean uploading = mUploadManager != null && mUploadManager.isUploading(uploadDentry.getLocalPath());
            // The display name is the file name of the stored local path.
            fileInfos.add(new FileInfo(uploadDentry, ChatFileUtil.getNameFromPath(uploadDentry.getLocalPath()), uploading));
        }
        return fileInfos;
    }

    /**
     * Appends server rows after whatever the list already holds, so upload rows stay in front.
     */
    private List<FileInfo> toFileInfos(List<FileInfo> fileInfos, List<FileDentry> dentries) {
        if (dentries != null) {
            for (FileDentry dentry : dentries) {
                FileInfo fileInfo = new FileInfo(dentry);
                File local = localFile(fileInfo);
                // A server row counts as downloaded when Downloads/<name> exists as a regular file
                // whose length equals the server size. Only name and length are compared.
                if (local.length() == fileInfo.size && local.isFile()) {
                    fileInfo.state = FileInfo.State.DOWNLOADED;
                    fileInfo.localPath = local.getAbsolutePath();
                }
                fileInfos.add(fileInfo);
            }
        }
        return fileInfos;
    }

    @Override
    public void search(final String key, final boolean isMore, final long offset) {
        mView.showSearchingPb(true);
        subscribe(new Callable<FileSearchResult>() {
            @Override
            public FileSearchResult call() throws Exception {
                // The first search page has no filter. A following page continues below the
                // offset, the same way as getFileInfo.
                List<FileDentry> dentries = FileDentryDaoManager.searchDentry(key, isMore ? "updateAt lt " + offset : null,
                        ORDER_BY, PAGE_SIZE, mContactType, mContactId);
                // hasMore is true only for a full page of 20.
                return new FileSearchResult(key, isMore, toFileInfos(new ArrayList<FileInfo>(), dentries),
                        dentries != null && dentries.size() == PAGE_SIZE, lastUpdate(dentries, offset));
            }
        }, new ViewSubscriber<FileSearchResult>() {
            @Override
            public void onError(Throwable e) {
                mView.showSearchingPb(false);
                super.onError(e);
            }

            @Override
            public void onNext(FileSearchResult result) {
                mView.showSearchingPb(false);
                mView.onSearchComplete(result);
            }
        });
    }

    @Override
    public boolean hasRightToUpload() {
        // Upload permission means only that a conversation id has been resolved.
        return mConversationId != null;
    }

    @Override
    public void upload(String path) {
        // A new upload of a local file, with no MD5 given.
        quickUpload(mConversationId, path, null);
    }

    @Override
    public void quickUpload(final String conversationId, final String path, final String md5) {
        // Checks the resolved conversation, although conversationId is passed in separately.
        if (!hasRightToUpload()) {
            mView.toast(R.string.im_chat_no_permission);
            return;
        }
        subscribe(new Callable<UploadDentry>() {
            @Override
            public UploadDentry call() throws Exception {
                // Runs on the io thread. It may block until the upload is started or finished, and
                // returns the stored record or null.
                return mUpload.upload(conversationId, path, md5, mContactType, mContactId);
            }
        }, new ViewSubscriber<UploadDentry>() {
            @Override
            public void onNext(UploadDentry uploadDentry) {
                // Three outcomes: null is a failure toast. A record that can no longer be found by
                // path already finished during the call, so the list is reloaded from the first
                // page. Otherwise a new row in the UPLOADING state is added to the view.
                if (uploadDentry == null) {
                    mView.toast(R.string.im_chat_file_upload_failed);
                } else if (findUpload(path) == null) {
                    // 已传完
                    getFileInfo(true, 0);
                } else {
                    mView.onUploadNewFile(new FileInfo(uploadDentry, ChatFileUtil.getNameFromPath(path), true));
                }
            }
        });
    }

    @Override
    public void upload(FileInfo fileInfo) {
        // Only upload rows can be retried. The row is marked UPLOADING and redrawn first, then
        // sent again with its stored path and MD5.
        if (fileInfo.uploadDentry != null) {
            fileInfo.state = FileInfo.State.UPLOADING;
            mView.refreshFileList();
            quickUpload(mConversationId, fileInfo.localPath, fileInfo.uploadDentry.getMd5());
        }
    }

    private UploadDentry findUpload(String path) {
        try {
            // Any read error is logged and gives null. Upload callbacks then ignore the path, and
            // quickUpload treats the upload as finished.
            return mUpload.getDbOperator().dbGetUploadDentry(mContactType, mContactId, path);
        } catch (Exception e) {
            Logger.e(TAG, "upload record not read: " + e);
            return null;
        }
    }

    @Override
    public boolean onFileSelected(Context context, FileInfo fileInfo) {
        // Returning false lets the caller handle rows that are not downloaded yet.
        if (fileInfo.state != FileInfo.State.DOWNLOADED) {
            return false;
        }
        File file = new File(fileInfo.localPath);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "*/*"));
        } catch (RuntimeException e) {
            // 没有能打开的应用，或较新系统不允许将 file:// 地址交给其他应用
            mView.toast(context.getString(R.string.im_chat_file_saved_to, file.getAbsolutePath()));
        }
        // True even when only the fallback toast with the saved path was shown.
        return true;
    }

    @Override
    public void saveToNetDisk(FileInfo fileInfo) {
        // 网盘组件不在本应用里
        Logger.w(TAG, "no net disk for " + fileInfo.name);
    }

    @Override
    public void deleteFile(final FileInfo fileInfo) {
        // The pending indicator is cleared in both onNext and onError.
        mView.showPending(R.string.im_chat_file_deleting);
        subscribe(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Upload rows cancel the active upload and drop the record. Server rows are
                // deleted remotely first, and the cache entry is removed only if that call did not
                // throw.
                if (fileInfo.uploadDentry != null) {
                    if (mUploadManager != null) {
                        mUploadManager.cancelUpload(fileInfo.localPath);
                    }
                    mUpload.getDbOperator().dbDelete(fileInfo.uploadDentry);
                } else {
                    FileDentryDaoManager.delete(fileInfo.fileDentry, mContactType, mContactId);
                    FileDentryDbOperator.getInstance().remove(fileInfo.id);
                }
                return true;
            }
        }, new ViewSubscriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
                mView.clearPending();
                mView.onFileDeleteComplete(false, fileInfo);
                // Overrides the default error handling so that the view gets both the failed
                // delete result and the row it concerns.
                mView.onException(fileInfo, e instanceof Exception ? (Exception) e : new Exception(e));
            }

            @Override
            public void onNext(Boolean deleted) {
                mView.clearPending();
                mView.onFileDeleteComplete(deleted, fileInfo);
            }
        });
    }

    /** 下载到设备的下载文件夹 */
    private static File localFile(FileInfo fileInfo) {
        // Every server file maps to Downloads/<server name>, so two files with the same name share
        // one local path.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileInfo.name);
    }

    private static String downloadUrl(FileInfo fileInfo) {
        // The base URL placeholder is resolved by ClientResource. The result is the key into
        // mDownloads, so every call for the same row must build the same string.
        return ClientResource.resolveArguments("${ContentBaseUrl}download?dentry_id=" + fileInfo.id);
    }

    @Override
    public boolean downloadFile(final FileInfo fileInfo) {
        // Refuses upload rows and rows already downloading, which prevents starting the same URL
        // twice.
        if (fileInfo.fileDentry == null || fileInfo.state == FileInfo.State.DOWNLOADING) {
            return false;
        }
        // State and mapping are set before the session is fetched, so a second tap is refused at
        // once.
        fileInfo.state = FileInfo.State.DOWNLOADING;
        mDownloads.put(downloadUrl(fileInfo), fileInfo);
        subscribe(new Callable<Session>() {
            @Override
            public Session call() throws Exception {
                // The session is fetched on the io thread, and the download starts only once it
                // arrives.
                return FileDentryDaoManager.getSession(mContactType, mContactId, false);
            }
        }, new ViewSubscriber<Session>() {
            @Override
            public void onError(Throwable e) {
                // A session error goes through the listener's onError with status 0, removing the
                // mapping and resetting the row.
                mDownloadListener.onError(downloadUrl(fileInfo), 0);
            }

            @Override
            public void onNext(Session session) {
                if (session == null) {
                    // No session is reported as a failure with status 403.
                    mDownloadListener.onError(downloadUrl(fileInfo), 403);
                    return;
                }
                File file = localFile(fileInfo);
                // File name and parent come from localFile, so the file lands exactly where
                // onComplete and toFileInfos look for it. The session travels as a URL parameter.
                DownloadManager.INSTANCE.start(mContext, downloadUrl(fileInfo), null, new DownloadOptionsBuilder()
                        .fileName(file.getName()).parentDirPath(file.getParent())
                        .urlParam("session", session.session).build());
            }
        });
        return true;
    }

    @Override
    public boolean pause(FileInfo fileInfo) {
        // Only a row in the DOWNLOADING state can be paused. The listener's onPause later sets it
        // back to SERVER.
        if (fileInfo.state != FileInfo.State.DOWNLOADING) {
            return false;
        }
        DownloadManager.INSTANCE.pause(mContext, downloadUrl(fileInfo));
        return true;
    }

    @Override
    public boolean resume(FileInfo fileInfo) {
        // Resuming starts downloadFile again under the same URL. It is refused while the row is
        // still DOWNLOADING, that is, until the pause callback has reset the state.
        return downloadFile(fileInfo);
    }

    @Override
    public void forwardFile(FileInfo fileInfo) {
        // 转发页面不在本应用里：选一个会话文件发送见 selChatFile
        Logger.w(TAG, "no forward page for " + fileInfo.name);
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread. The subscription is
     * kept so onActivityDestroy can clear it.
     */
    private <T> void subscribe(Callable<T> work, Subscriber<T> subscriber) {
        mSubscriptions.add(Observable.fromCallable(work).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    /** 结果交给界面；出错时界面显示异常 */
    private abstract class ViewSubscriber<T> extends Subscriber<T> {
        /**
         * Nothing to do on completion; each caller handles its result in onNext.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Throwables that are not Exceptions are wrapped, because the view accepts only
            // Exception.
            mView.onException(null, e instanceof Exception ? (Exception) e : new Exception(e));
        }
    }
}
