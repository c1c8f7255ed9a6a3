package com.alveza.modvideo.download;

import androidx.annotation.NonNull;

import com.alveza.base.util.StringUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.util.HashMap;
import java.util.Map;

/**
 * Video downloads by url (OkDownload), several at a time. A url already downloaded to the same
 * file reports completed(true) at once.
 */
public class VideoDownloadTaskManager {
    private static final VideoDownloadTaskManager instance = new VideoDownloadTaskManager();
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public interface DownloadListener {
        void progress(int percent);

        /** @param cached true when the file was already downloaded */
        void completed(boolean cached);

        void error(Throwable e);

        void paused();

        void prepare();
    }

    public static VideoDownloadTaskManager getInstance() {
        return instance;
    }

    public void startDownload(String url, String dir, String fileName, DownloadListener listener) {
        download(url, dir, fileName, listener);
    }

    public synchronized void download(String url, String dir, String fileName, final DownloadListener listener) {
        if (StringUtils.isEmpty(url)) {
            if (listener != null) listener.error(new IllegalArgumentException("empty url"));
            return;
        }
        cancel(url);
        DownloadTask task = new DownloadTask.Builder(url, dir, fileName)
                .setMinIntervalMillisCallbackProcess(150)
                .setPassIfAlreadyCompleted(false)
                .build();
        tasks.put(url, task);
        if (StatusUtil.isCompleted(task)) {
            if (listener != null) listener.completed(true);
            return;
        }
        task.enqueue(new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task) {
                if (listener != null) listener.prepare();
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                if (listener != null) listener.prepare();
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                if (listener != null && totalLength > 0) {
                    listener.progress((int) Math.floor(currentOffset / (totalLength * 1.0) * 100));
                }
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                if (listener != null) listener.completed(false);
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
                if (listener != null) listener.paused();
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                if (listener != null) listener.error(e);
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {
                if (listener != null) listener.error(new Exception("download warn: " + task.getUrl()));
            }
        });
    }

    /** Cancels the download of this url; the task stays known. */
    public synchronized void cancel(String url) {
        DownloadTask task = url == null ? null : tasks.get(url);
        if (task != null) task.cancel();
    }

    /** Cancels the download of this url and forgets it. */
    public synchronized void removeTask(String url) {
        cancel(url);
        if (url != null) tasks.remove(url);
    }

    /** Cancels every running download. */
    public synchronized void stopAll() {
        for (DownloadTask task : tasks.values()) task.cancel();
    }

    /** Cancels every download and forgets them all. */
    public synchronized void cancelAll() {
        DownloadTask[] all = tasks.values().toArray(new DownloadTask[0]);
        tasks.clear();
        DownloadTask.cancel(all);
    }
}
