/*
 * Tracks the upload or download state of one file message and turns download-manager and
 * upload-manager callbacks into calls on the row's IDownloadDisplay and IUploadDisplay. setMessage
 * must run first. It stores the message and file, fetches the conversation's UploadManager and
 * derives the download URL. It then hands the message to a send or receive strategy and registers
 * the download listener. destroy removes those registrations. Callbacks are matched against the
 * current URL or local path, so events for other files are dropped. Downloads carry a session id
 * as a URL parameter, and a 403 error can trigger a session-refreshing retry on an IO thread.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.options.DownloadOptionsBuilder;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.module_im.R;
import com.nd.module_im.common.helper.CSDownloadLogger;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.BaseFileHelpReceiveStragedy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.BaseFileHelpSendStragedy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.IBaseFileHelperStragedy;
import com.nd.module_im.viewInterface.chat.chatListItem.IDownloadDisplay;
import com.nd.module_im.viewInterface.chat.chatListItem.IUploadDisplay;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.model.Dentry;

import java.io.File;

import nd.sdp.android.im.core.utils.NetworkUtils;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.fileTransmit.Session;
import nd.sdp.android.im.sdk.fileTransmit.SessionProvider;
import nd.sdp.android.im.sdk.fileTransmit.UploadInfo;
import nd.sdp.android.im.sdk.fileTransmit.UploadListener;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadProgress;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.ISDPFile;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 封装文件类消息控件提出的共同操作方法。
 * 包括以下功能
 * <ol>
 * <li>下载显示</li>
 * <li>上传显示</li>
 * </ol>
 */
public class BaseItemFileManager {


    /**
     * Set by setMessage. showLayout and getSessionId read it without a null check, so setMessage
     * must run before them.
     */
    protected ISDPMessage mMessage;
    protected ISDPFile mISDPFile;

    /**
     * Null when the file has no URL; isValidUrl then rejects every download callback, because
     * nothing equals null.
     */
    protected String mDownloadUrl;

    protected IDownloadDisplay mDownloadDisplay;
    protected IUploadDisplay mUploadDisplay;

    /**
     * Fetched per conversation in initUploadManager and reset to null by destroy.
     */
    private UploadManager mUploadManager;
    /**
     * The send strategy for own messages and the receive strategy otherwise. It receives the
     * message in setMessage and handles failedIconClick.
     */
    private IBaseFileHelperStragedy mStragedy;

    private Context mContext;

    private DownloadObserver.OnDownloadLisener mOnDownloadLisener = new DownloadObserver.OnDownloadLisener() {
        // Starts at 0, so the first 403 always retries. Any later retry needs more than 60 000 ms
        // to have passed since the previous one.
        private long lastSessionRequestTime = 0;

        @Override
        public void onPause(String url) {
            if (isValidUrl(url)) {
                mDownloadDisplay.showDownloadPauseLayout(url);
            }
        }

        @Override
        public void onComplete(String url) {
            if (isValidUrl(url)){
                mDownloadDisplay.showDownloadSuccessLayout(url);
            }
        }

        @Override
        public void onProgress(String url, long current, long total) {
            if (isValidUrl(url)){
                mDownloadDisplay.showDownloadingLayout(url, current, total);
            }
        }

        @Override
        public void onCancel(String url) {
            if (isValidUrl(url)){
                mDownloadDisplay.showDownloadPrepareLayout(url);
            }
        }

        @Override
        public void onError(String url, int httpStatus) {
            if (isValidUrl(url)){
                // Example: a 403 at time 100 000 retries and records that time. Another 403 at 130
                // 000 is within 60 000 ms, so the fail layout is shown instead.
                if (httpStatus ==403 && System.currentTimeMillis() - lastSessionRequestTime >60*1000) {
                    lastSessionRequestTime = System.currentTimeMillis();
                    IDownloadInfo downloadInfo = getDownloadInfo();
                    // Without a stored download record there is no file path to retry with, so the
                    // failure is shown.
                    if (downloadInfo != null) {
                        startGetSession(downloadInfo);
                        // Returning here keeps the fail layout from showing while the retry is
                        // pending.
                        return;
                    }
                }

                mDownloadDisplay.showDownloadFailLayout(url);
            }
        }
    };
    /**
     * 文件上传监听器
     */
    private UploadListener uploadListener = new UploadListener() {

        @Override
        public void onSuccess(Dentry dentry, String path) {
            // Upload events are matched by the file's local path, not by URL.
            if (isValidPath(path)) {
                mUploadDisplay.showUploadSuccessLayout(path);
            }
        }

        @Override
        public void onFail(String path, Exception errorMsg) {
            if (isValidPath(path)) {
                mUploadDisplay.showUploadFailLayout();
            }
        }

        @Override
        public void onProgress(String path, long uploadSize, long totalSize) {
            if (isValidPath(path)) {
                // A total of zero is only logged; the display is not updated for that event.
                if (totalSize == 0) {
                    Logger.e("ChatListItemVIew", "onUploadProgress but size is zero");
                } else {
                    Logger.d("ChatListItemVIew", "onUploadProgress:" + uploadSize + "/" + totalSize);
                    mUploadDisplay.showUploadingLayout(uploadSize, totalSize);
                }
            }
        }
    };

    public BaseItemFileManager(Context context, @NonNull IDownloadDisplay downloadDisplay, @NonNull IUploadDisplay uploadDisplay,boolean isSelf) {
        this.mContext = context;
        mDownloadDisplay = downloadDisplay;
        mUploadDisplay = uploadDisplay;
        // isSelf picks the send strategy, which needs only the context, or the receive strategy,
        // which is given this manager.
        if (isSelf) {
            mStragedy = new BaseFileHelpSendStragedy(mContext);
        } else {
            mStragedy = new BaseFileHelpReceiveStragedy(this);
        }

    }

    /**
     * 初始化mMessage
     *
     * @param message  需要显示的消息
     * @param baseInfo 消息的内容
     */
    public void setMessage(ISDPMessage message, ISDPFile baseInfo) {
        mMessage = message;
        mISDPFile = baseInfo;
        initUploadManager();
        mDownloadUrl = initDownloadUrl();
        mStragedy.setMessage(mMessage);
        // Registration comes last, so callbacks arriving right away already compare against the
        // new URL and file.
        DownloadManager.INSTANCE.registerDownloadListener(mContext, mOnDownloadLisener);
    }

    private String initDownloadUrl() {
        if (mISDPFile == null || TextUtils.isEmpty(mISDPFile.getUrl())) {
            return null;
        }

        String url = mISDPFile.getUrl();
        String downloadUrl = IMStringUtils.getFullImageUrl(
                url, 0);

        return downloadUrl;
    }

    @Nullable
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void failedIconClick() {
        mStragedy.failedIconClick();
    }

    /**
     * isSend chooses between the upload view, driven by message status, and the download view,
     * driven by the stored download record.
     */
    public void showLayout(boolean isSend) {
        if (isSend) {
            MessageStatus messageStatus = mMessage.getStatus();
            UploadProgress uploadInfo =null;
            if (messageStatus == MessageStatus.SEND_SUCCESS) {
                // 成功
                mUploadDisplay.showUploadSuccessLayout(null);
            } else if (messageStatus == MessageStatus.SEND_FAIL
                    || messageStatus == MessageStatus.SEND_FORBIDDEN) {
                mUploadDisplay.showUploadFailLayout();
            }  else if (messageStatus == MessageStatus.SEND_SENDING){

                // While sending, progress comes from the upload manager by local path. With no
                // path or no record nothing is drawn, and later progress callbacks update the
                // view.
                if (!TextUtils.isEmpty(mISDPFile.getPath())) {
                    uploadInfo = getUploadInfo(mISDPFile.getPath());
                }

                if (uploadInfo != null) {
                    mUploadDisplay.showUploadingLayout(uploadInfo.getUploadedSize(), uploadInfo.getTotalSize());
                }
            }
        } else {
            // 接收的消息
            IDownloadInfo downloadInfo = getDownloadInfo();
            // No record means no download has been started for this URL, so the prepare layout is
            // shown.
            if (downloadInfo == null) {
                mDownloadDisplay.showDownloadPrepareLayout(mDownloadUrl);
            } else {
                showLayoutByDownloadState(downloadInfo);
            }
        }
    }

    private void showLayoutByDownloadState(@NonNull  IDownloadInfo iDownloadInfo) {
        // A record without a state is shown the same way as no record.
        if (iDownloadInfo.getState() == null) {
            mDownloadDisplay.showDownloadPrepareLayout(iDownloadInfo.getUrl());
            return;
        }
        switch (iDownloadInfo.getState()) {
            case FINISHED:
                //下载完成了
                String filePath = iDownloadInfo.getFilePath();
                // With no path to check, the record's finished state is taken as is.
                if (TextUtils.isEmpty(filePath)) {
                    mDownloadDisplay.showDownloadSuccessLayout(iDownloadInfo.getUrl());
                } else {
                    File file = new File(filePath);
                    // A finished file that is missing, or whose length differs from the recorded
                    // total, falls back to prepare; for example, 800 bytes on disk against 1024
                    // expected.
                    if (!file.exists() || file.length() != iDownloadInfo.getTotalSize()) {
                        mDownloadDisplay.showDownloadPrepareLayout(iDownloadInfo.getUrl());
                    } else {
                        mDownloadDisplay.showDownloadSuccessLayout(iDownloadInfo.getUrl());
                    }
                }
                break;
            case ERROR:
                mDownloadDisplay.showDownloadFailLayout(iDownloadInfo.getUrl());

                break;
            case PAUSING:
                mDownloadDisplay.showDownloadPauseLayout(iDownloadInfo.getUrl());
                break;
            case DOWNLOADING:
                mDownloadDisplay.showDownloadingLayout(iDownloadInfo.getUrl(),
                        iDownloadInfo.getCurrentSize(), iDownloadInfo.getTotalSize());
                break;
            case CANCEL:
                mDownloadDisplay.showDownloadPrepareLayout(iDownloadInfo.getUrl());
                break;
        }
    }

    /**
     * 下载文件操作
     *
     * @param isNoPlayGif 是否手动下载，
     */
    public void download(boolean isNoPlayGif) {
        // The network check and toast apply only when the flag is true; with false the download is
        // attempted directly.
        if (isNoPlayGif && !NetworkUtils.isNetworkAvailable(mContext)) {
            // 如果是网络问题，则弹出Toast
            ToastUtils.display(mContext, R.string.im_chat_connect_failuer_toast);
            return;
        }
        IDownloadInfo iDownloadInfo = getDownloadInfo();
        // An existing record with a file path is restarted at that path with its stored md5.
        // Otherwise the target file comes from the message file via downloadBySDPFile.
        if (iDownloadInfo == null || iDownloadInfo.getState() == null
                || TextUtils.isEmpty(iDownloadInfo.getFilePath())) {
            downloadBySDPFile();
        } else {
            File file = new File(iDownloadInfo.getFilePath());
            startDownload(file, mDownloadUrl, iDownloadInfo.getMd5(), false);
        }
    }

    public void downloadPause() {
        DownloadManager.INSTANCE.pause(mContext, mDownloadUrl);
    }

    /**
     * 重新下载。
     * 有SessionProvider提供的session
     */
    private void downloadBySDPFile() {
        if (mISDPFile == null) {
            ToastUtils.display(mContext, "download file but file is null");
            return;
        }
        File file = null;
        try {
            // A null transmit file only shows a toast. An IMException from getTransmitFile shows
            // the fail layout for the current URL.
            file = mISDPFile.getTransmitFile();
            if (file == null) {
                ToastUtils.display(mContext, "download file but file can't not create local path");
            } else {
                startDownload(file, mDownloadUrl, mISDPFile.getMd5(), false);
            }
        } catch (IMException e) {
            e.printStackTrace();
            mDownloadDisplay.showDownloadFailLayout(mDownloadUrl);
        }
    }

    /**
     * 获取上传进度
     *
     * @param localPath 文件的本地路径
     */
    protected UploadInfo getUploadInfo(@NonNull String localPath) {
        // Null before setMessage and after destroy, since no upload manager is held then.
        return mUploadManager != null ? mUploadManager.getUploadInfo(localPath) : null;
    }

    public void destroy() {
        // The download listener is always removed. The upload listener is removed whenever the
        // manager is present. Clearing the manager makes the next setMessage
        // fetch it again.
        DownloadManager.INSTANCE.unregisterDownloadListener(mOnDownloadLisener);
        if (mUploadManager == null) {
            return;
        }
        mUploadManager.removeUploadListener(uploadListener);
        mUploadManager = null;
    }

    @Nullable
    public  IDownloadInfo getDownloadInfo() {
        IDownloadInfo downloadInfo = null;
        try {
            // Any exception from the lookup is printed and treated as no record, so callers get
            // null.
            downloadInfo = DownloadManager.INSTANCE.getDownloadInfo(mContext, BaseDownloadInfo.class, mDownloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }

    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.equals(mDownloadUrl);
    }


    /**
     * Runs the retry on the IO scheduler, off the calling thread, with a server-fetched session.
     * The subscription is not stored, so nothing cancels it.
     */
    private void startGetSession(@NonNull final IDownloadInfo downloadInfo) {
        Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Uses the record's own path, URL and md5 rather than the manager's current
                // fields, so the retry targets the download that failed.
                File file = new File(downloadInfo.getFilePath());
                startDownload(file, downloadInfo.getUrl(), downloadInfo.getMd5(), true);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void startDownload(File file, String url, String md5, boolean getSessionFromServer) {
        // An empty session is still sent as the session parameter; only the server-refresh case
        // logs it as an error.
        String sessionId = getSessionId(getSessionFromServer);
        Logger.d("ChatListItemVIew", "startDownload:" + sessionId + ",url:" + url);
        if (TextUtils.isEmpty(sessionId) && getSessionFromServer) {
            Logger.e("ChatListItemVIew", "RefreshSessionThread fail by null session");
        }
        // The download is saved under the target file's name in that file's parent directory.
        DownloadOptions downloadOption = new DownloadOptionsBuilder().fileName(file.getName())
                .parentDirPath(file.getParent())
                .urlParam("session", sessionId)
                .downloadLogger(CSDownloadLogger.INSTANCE)
                .build();
        DownloadManager.INSTANCE.start(mContext, url, md5, downloadOption);
    }

    private String getSessionId(boolean isFromServer) {
        String sessionId = "";
        // Looked up by the message's conversation id and content type; when no session comes back,
        // the empty string is returned.
        Session session = SessionProvider.instance.getSessionByConversationId(mMessage.getConversationId(), isFromServer, ContentType.getTypeByString(mMessage.getContentType()));
        if (session != null) {
            sessionId = session.getSessionId();
        }
        return sessionId;
    }

    private void initUploadManager() {

        // The manager is fetched only when absent, so one kept from an earlier setMessage is
        // reused.
        if (mUploadManager == null) {
            mUploadManager = UploadManagerFactory.INSTANCE.getUploadManager(mMessage.getConversationId());
        }

        // Only a message that is still sending listens for upload events. For any other status the
        // listener is removed, so finished rows stop reacting.
        if (mMessage.getStatus() == MessageStatus.SEND_SENDING) {
            mUploadManager.addUploadListener(uploadListener);
        } else {
            mUploadManager.removeUploadListener(uploadListener);
        }
    }
    /**
     * 上传接口是否合法
     *
     * @param path 上传回调中的文件路径
     * @return true表示合法情况，false表示非法
     */
    protected boolean isValidPath(String path) {
        if (mISDPFile == null) {
            Logger.e("ChatListItemVIew", "isValidPath but file is null");
            return false;
        } else {
            // Example: a callback for /a.jpg while this row holds /b.jpg is logged and returns
            // false.
            if (TextUtils.isEmpty(path) || !path.equals(mISDPFile.getPath())) {
                Logger.e("ChatListItemVIew", "isValidPath but path not match:notify="
                        + path + ",current=" + mISDPFile.getPath());
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 如果本地有文件则获取文件
     *
     * @return 非空值则表示本地有相应的文件，此时可以不用下载直接显示本地文件
     */
    public File getLocalFileIfReady() {
        if (mISDPFile == null) {
            Logger.e("ChatListItemVIew", "getLocalFileIfReady but sdp file not found");
            return null;
        } else {
            final File file;
            // A set local path wins, and then only existence is checked. Without one, the download
            // record is used, which also requires a size above zero.
            String localPath = mISDPFile.getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                file = getDownloadFile();
            } else {
                final File localFile = new File(localPath);
                Logger.d("ChatListItemVIew", "getLocalFileIfReady:file size =" + mISDPFile.getFilesize() + ",local file size = " + localFile.length() + ",local file path = " + localFile.getAbsolutePath());
                if (localFile.exists()) {
                    file = localFile;
                } else {
                    Logger.d("ChatListItemVIew", "getLocalFileIfReady but local file not ready");
                    file = null;
                }
            }
            return file;
        }
    }

    /**
     * 如果本地有下载文件则获取文件
     *
     * @return 有路径且文件大小>0
     */
    @Nullable
    public File getDownloadFile() {
        IDownloadInfo iDownloadInfo = getDownloadInfo();
        File file;
        if (iDownloadInfo == null || iDownloadInfo.getState() == null
                || TextUtils.isEmpty(iDownloadInfo.getFilePath())) {
            file = null;
        } else {
            file = new File(iDownloadInfo.getFilePath());
            // A missing or empty file counts as not downloaded, so callers get null.
            if (!file.exists() || file.length() <= 0) {
                file = null;
            }
        }
        return file;
    }

}
