// Stand-in for the in-house download manager (com.nd.android.sdp.dm): an HTTP GET of each URL (with
// its options' URL parameters) into the options' file on a worker thread, one record per URL kept
// in memory, pause by URL; listeners are told on the main thread.
package com.nd.android.sdp.dm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public enum DownloadManager {
    INSTANCE;

    private final List<DownloadObserver.OnDownloadLisener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, BaseDownloadInfo> mInfos = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void registerDownloadListener(Context context, DownloadObserver.OnDownloadLisener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterDownloadListener(DownloadObserver.OnDownloadLisener listener) {
        mListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends IDownloadInfo> T getDownloadInfo(Context context, Class<T> clazz, String url) {
        return url == null ? null : (T) mInfos.get(url);
    }

    public void pause(Context context, String url) {
        BaseDownloadInfo info = mInfos.get(url);
        if (info != null && info.state == IDownloadInfo.State.DOWNLOADING) {
            info.state = IDownloadInfo.State.PAUSING;
        }
    }

    public void start(Context context, final String url, String md5, final DownloadOptions options) {
        final BaseDownloadInfo info = new BaseDownloadInfo();
        info.url = url;
        info.md5 = md5;
        info.filePath = new File(options.getParentDirPath(), options.getFileName()).getAbsolutePath();
        info.state = IDownloadInfo.State.DOWNLOADING;
        mInfos.put(url, info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info, options);
            }
        }, "dm-" + options.getFileName()).start();
    }

    private void download(final BaseDownloadInfo info, DownloadOptions options) {
        HttpURLConnection connection = null;
        try {
            StringBuilder address = new StringBuilder(info.url);
            for (Map.Entry<String, String> param : options.getUrlParams().entrySet()) {
                address.append(address.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(address.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                log(options, info.url, "http " + code);
                finish(info, IDownloadInfo.State.ERROR, code);
                return;
            }
            info.totalSize = connection.getContentLength();
            File file = new File(info.filePath);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (info.state == IDownloadInfo.State.PAUSING) {
                        notify(info, 0);
                        return;
                    }
                    out.write(buffer, 0, read);
                    info.currentSize += read;
                    notify(info, 0);
                }
            }
            info.totalSize = info.currentSize;
            finish(info, IDownloadInfo.State.FINISHED, 0);
        } catch (Exception e) {
            log(options, info.url, e.toString());
            finish(info, IDownloadInfo.State.ERROR, 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void log(DownloadOptions options, String url, String message) {
        if (options.getLogger() != null) {
            options.getLogger().log(url, message);
        }
    }

    private void finish(BaseDownloadInfo info, IDownloadInfo.State state, int httpStatus) {
        info.state = state;
        notify(info, httpStatus);
    }

    private void notify(final BaseDownloadInfo info, final int httpStatus) {
        final IDownloadInfo.State state = info.state;
        final long current = info.currentSize;
        final long total = info.totalSize;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver.OnDownloadLisener listener : mListeners) {
                    switch (state) {
                        case DOWNLOADING:
                            listener.onProgress(info.url, current, total);
                            break;
                        case PAUSING:
                            listener.onPause(info.url);
                            break;
                        case FINISHED:
                            listener.onComplete(info.url);
                            break;
                        case CANCEL:
                            listener.onCancel(info.url);
                            break;
                        default:
                            listener.onError(info.url, httpStatus);
                            break;
                    }
                }
            }
        });
    }
}
