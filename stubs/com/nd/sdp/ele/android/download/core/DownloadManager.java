// Stand-in for the download SDK's engine: queues download tasks, fetches their files over HTTP one at a
// time into app storage (resuming with a Range request), pauses, resumes and deletes them, keeps the
// task list in a JSON file in app storage and reports every change as a download event.
package com.nd.sdp.ele.android.download.core;

import android.content.Context;
import android.util.Log;

import com.nd.sdp.ele.android.download.core.data.model.DownloadResource;
import com.nd.sdp.ele.android.download.core.data.model.DownloadStatus;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.sdp.ele.android.download.core.data.model.ResourceRepository;
import com.nd.sdp.ele.android.download.core.service.EventDispatcher;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Told of every event of every task (taskId, one of EventDispatcher's EVENT_ names).
     */
    public interface TaskEventListener {
        void onTaskEvent(long taskId, String event);
    }

    private final Map<Long, DownloadTask> mTasks = new LinkedHashMap<>();
    private final List<TaskEventListener> mListeners = new CopyOnWriteArrayList<>();
    private ExecutorService mExecutor;
    private boolean mLoaded;
    private long mNextId = 1;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void addTaskEventListener(TaskEventListener listener) {
        mListeners.add(listener);
    }

    public void removeTaskEventListener(TaskEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Queues a download of url for the user; the file goes to app storage as fileName.
     *
     * @return the new task's id
     */
    public long add(String userId, String title, String url, String repositoryKey, String extraData, String fileName) {
        DownloadTask task;
        synchronized (this) {
            load();
            long id = mNextId++;
            File file = new File(downloadDir(), id + "-" + fileName);
            task = new DownloadTask(id, userId, title, new ResourceRepository(repositoryKey, extraData),
                    new DownloadResource(url, file.getAbsolutePath()));
            mTasks.put(id, task);
            save();
        }
        notifyEvent(task.getTaskId(), EventDispatcher.EVENT_ADD);
        schedule(task);
        return task.getTaskId();
    }

    public synchronized List<DownloadTask> getTasks() {
        load();
        return new ArrayList<>(mTasks.values());
    }

    public synchronized DownloadTask getDownloadTask(long taskId) {
        load();
        return mTasks.get(taskId);
    }

    /**
     * @return the user's task of this resource key, or null
     */
    public synchronized DownloadTask findTask(String userId, String repositoryKey) {
        load();
        for (DownloadTask task : mTasks.values()) {
            if (task.getRepository().getRepositoryKey().equals(repositoryKey)
                    && (userId == null || userId.equals(task.getUserId()))) {
                return task;
            }
        }
        return null;
    }

    /**
     * Resumes a paused or failed task.
     */
    public void start(long taskId) {
        DownloadTask task = getDownloadTask(taskId);
        if (task == null || !(task.getStatus().isPause() || task.getStatus().isError())) {
            return;
        }
        task.setError(null);
        task.setStatus(DownloadStatus.WAITING);
        saveLocked();
        notifyEvent(taskId, EventDispatcher.EVENT_ADD);
        schedule(task);
    }

    /**
     * Pauses a waiting or running task; a running one stops after its current chunk.
     */
    public void pause(long taskId) {
        DownloadTask task = getDownloadTask(taskId);
        if (task == null) {
            return;
        }
        DownloadStatus status = task.getStatus();
        if (status.isWaiting() || status.isPreparing() || status.isDownloading()) {
            task.setStatus(DownloadStatus.PAUSE);
            saveLocked();
            notifyEvent(taskId, EventDispatcher.EVENT_PAUSE);
        }
    }

    public void pauseAll() {
        for (DownloadTask task : getTasks()) {
            pause(task.getTaskId());
        }
    }

    /**
     * Removes the task; with deleteFile its downloaded file goes too.
     */
    public void delete(long taskId, boolean deleteFile) {
        DownloadTask task;
        synchronized (this) {
            load();
            task = mTasks.remove(taskId);
            save();
        }
        if (task == null) {
            return;
        }
        task.setStatus(DownloadStatus.PAUSE);
        if (deleteFile) {
            new File(task.getResource().getLocalPath()).delete();
        }
        notifyEvent(taskId, EventDispatcher.EVENT_DELETED);
    }

    /**
     * Stops all downloads (they stay paused) and the download thread.
     */
    public synchronized void finish() {
        pauseAll();
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    private synchronized void schedule(final DownloadTask task) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private boolean isStopped(DownloadTask task) {
        return !task.getStatus().isWaiting() && !task.getStatus().isPreparing() && !task.getStatus().isDownloading()
                || getDownloadTask(task.getTaskId()) != task;
    }

    private void download(DownloadTask task) {
        if (!task.getStatus().isWaiting() || getDownloadTask(task.getTaskId()) != task) {
            return;
        }
        task.setStatus(DownloadStatus.PREPARING);
        notifyEvent(task.getTaskId(), EventDispatcher.EVENT_START);
        File file = new File(task.getResource().getLocalPath());
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getResource().getUrl()).openConnection();
            // a server that stops answering fails the task instead of holding the queue
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : done + length;
            if (isStopped(task)) {
                return;
            }
            task.setStatus(DownloadStatus.DOWNLOADING);
            task.setSizes(done, total);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!isStopped(task) && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.setSizes(done, total < 0 ? done : total);
                    notifyEvent(task.getTaskId(), EventDispatcher.EVENT_PROGRESS);
                }
            } finally {
                out.close();
                in.close();
            }
            if (isStopped(task)) {
                return;
            }
            task.setSizes(done, done);
            task.setStatus(DownloadStatus.COMPLETED);
            saveLocked();
            notifyEvent(task.getTaskId(), EventDispatcher.EVENT_COMPLETE);
        } catch (IOException e) {
            if (isStopped(task)) {
                return;
            }
            Log.w(TAG, "download of task " + task.getTaskId() + " failed", e);
            task.setError(e.getMessage());
            task.setStatus(DownloadStatus.ERROR);
            saveLocked();
            notifyEvent(task.getTaskId(), EventDispatcher.EVENT_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyEvent(long taskId, String event) {
        Context context = AppContextUtils.getContext();
        if (context != null) {
            EventDispatcher.dispatch(context, taskId, event);
        }
        for (TaskEventListener listener : mListeners) {
            listener.onTaskEvent(taskId, event);
        }
    }

    private static File downloadDir() {
        File dir = new File(AppContextUtils.getContext().getFilesDir(), "downloads");
        dir.mkdirs();
        return dir;
    }

    private synchronized void saveLocked() {
        save();
    }

    // ------------------------------------------------------------------ the task list file

    private void load() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        File file = new File(downloadDir(), "tasks.json");
        if (!file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            in.close();
            JSONArray array = new JSONArray(new String(bytes, 0, off, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadTask task = new DownloadTask(o.getLong("id"), o.optString("user"), o.optString("title"),
                        new ResourceRepository(o.optString("key"), o.optString("extra")),
                        new DownloadResource(o.optString("url"), o.optString("path")));
                DownloadStatus status = DownloadStatus.valueOf(o.optString("status", "PAUSE"));
                // Nothing runs in a new process: unfinished tasks wait for a resume.
                task.setStatus(status.isCompleted() || status.isError() ? status : DownloadStatus.PAUSE);
                task.setSizes(o.optLong("done"), o.optLong("size"));
                task.setError(o.has("error") ? o.optString("error") : null);
                mTasks.put(task.getTaskId(), task);
                mNextId = Math.max(mNextId, task.getTaskId() + 1);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.w(TAG, "cannot read the task list", e);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (DownloadTask task : mTasks.values()) {
                JSONObject o = new JSONObject();
                o.put("id", task.getTaskId());
                o.put("user", task.getUserId());
                o.put("title", task.getTitle());
                o.put("key", task.getRepository().getRepositoryKey());
                o.put("extra", task.getRepository().getExtraData());
                o.put("url", task.getResource().getUrl());
                o.put("path", task.getResource().getLocalPath());
                o.put("status", task.getStatus().name());
                o.put("done", task.getDownloadedSize());
                o.put("size", task.getFileSize());
                if (task.getError() != null) {
                    o.put("error", task.getError());
                }
                array.put(o);
            }
            OutputStream out = new FileOutputStream(new File(downloadDir(), "tasks.json"));
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot write the task list", e);
        }
    }
}
