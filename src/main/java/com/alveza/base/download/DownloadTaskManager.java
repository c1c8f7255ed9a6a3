/*
 * Keeps a registry of OkDownload tasks keyed by URL and turns OkDownload's listener callbacks into
 * the simpler DownloadListener interface. Callers get the singleton through getInstance, which
 * also binds the shared OkDownload instance once that succeeds. addTask cancels and drops any task
 * already registered for the same URL, builds a fresh task, and then either reports an already
 * finished file at once or enqueues it. cancelTask stops a task and removes it from the map, while
 * clearTask keeps the map entry but detaches its listener and deletes its saved breakpoint data.
 */
package com.alveza.base.download;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务管理类<br/>
 * 职责:</br>
 *      1.添加任务   通过 {@link #addTask(String, String, String, DownloadListener)}方法</br>
 *      2.取消任务   通过 {@link #cancelTask(String)}方法</br>
 *      3.清除任务   通过 {@link #clearTask(String)}、{@link #clearAllTask()}方法</br>
 */
public class DownloadTaskManager {

    /**
     * Maps each URL to its task; addTask adds entries and only cancelTask(String) removes them, so
     * a cleared task stays registered.
     */
    private Map<String, DownloadTask> mTasks;
    /**
     * Stays null while OkDownload.with() keeps throwing IllegalStateException in getInstance;
     * clearTask then skips deleting breakpoint data.
     */
    private static OkDownload okDownload;
    /**
     * Created eagerly when the class loads, so getInstance hands out this one object every time.
     */
    private static DownloadTaskManager mInstance = new DownloadTaskManager();

    private DownloadTaskManager() {
        mTasks = new HashMap<>();
    }

    public static DownloadTaskManager getInstance() {
        // Binding is retried on each call until it succeeds; an IllegalStateException from
        // OkDownload.with() is swallowed, so the manager is returned even when binding fails.
        try {
            if (okDownload == null) {
                okDownload = OkDownload.with();
            }
        } catch (IllegalStateException e) {
        }
        return mInstance;
    }

    /**
     * 添加下载任务
     * @param url 下载链接
     * @param fileDir 文件的保存路径
     * @param fileName 文件的名称
     * @param listener 任务执行过程的回调
     */
    public void addTask(String url, String fileDir, String fileName, DownloadListener listener) {
        // Delegates with autoCallback false; the StatusUtil check in the five-argument addTask
        // still reports a file that is already complete.
        addTask(url, fileDir, fileName, false, listener);
    }

    /**
     * 取消下载任务
     * @param url 下载链接
     */
    public void cancelTask(String url) {
        // A URL that StringUtils.isEmpty accepts is ignored.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (StringUtils.isNotEmpty(url) && mTasks.containsKey(url)) {
            // Stops the download first, then drops the map entry so that a later addTask builds a
            // new task.
            cancelTask(mTasks.get(url));
            mTasks.remove(url);
        }
    }

    /**
     * 清空所有的下载任务
     */
    public void clearAllTask() {
        if (mTasks == null || mTasks.isEmpty()) {
            return;
        }

        // Each registered task has its listener detached and its breakpoint data removed; the
        // tasks stay in mTasks and are not cancelled.
        for (DownloadTask task : mTasks.values()) {
            clearTask(task);
        }
    }

    /**
     * 清空列表中的某个任务
     * @param url 下载链接
     */
    public void clearTask(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (StringUtils.isNotEmpty(url) && mTasks.containsKey(url)) {
            // Only tasks still in the map can be cleared; a task already removed by
            // cancelTask(String) is out of reach here.
            clearTask(mTasks.get(url));
        }
    }

    private DownloadTask createTask(String url, String fileDir, String fileName) {
        return createTask(url, fileDir, fileName, false);
    }

    private DownloadTask createTask(String url, String fileDir, String fileName, boolean autoCallback) {
        // The 150 ms minimum interval throttles progress callbacks; passIfAlreadyCompleted lets
        // OkDownload end at once for a file it already treats as complete.
        return new DownloadTask.Builder(url, fileDir, fileName)
                        //设置任务事件回调间隔
                        .setMinIntervalMillisCallbackProcess(150)
                        //设置是否需要提前回调
                        .setPassIfAlreadyCompleted(autoCallback)
                        .build();
    }

    private void clearTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // The do-nothing listener stops further callbacks from reaching the caller's
        // DownloadListener, and removing the breakpoint entry by task id makes a later download of
        // this task start over.
        try {
            // 1.取消监听
            task.replaceListener(new DownloadListener2() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, Exception realCause) {
                }
            });
            // 2.清除本地缓存信息
            if (okDownload != null && okDownload.breakpointStore() != null) {
                okDownload.breakpointStore().remove(task.getId());
                LogUtil.i("Download", "Task is cleared");
            }
        } catch (Exception e) {
            // A failure while detaching or removing is logged and swallowed, so clearing never
            // throws.
            e.printStackTrace();
            LogUtil.i("Download", "Task is clear failed: " + e.getMessage());
        }
    }

    private void cancelTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Only asks OkDownload to stop; the enqueued DownloadListener3 then reports it through
        // canceled, which calls listener.paused().
        task.cancel();
    }

    /**
     * autoCallback reaches createTask as passIfAlreadyCompleted; listener may be null, and the
     * task then still downloads, just without callbacks.
     */
    public void addTask(String url, String fileDir, String fileName, boolean autoCallback, final DownloadListener listener) {
        // 防止重复添加任务
        cancelTask(url);

        DownloadTask task = null;
        if (StringUtils.isNotEmpty(url) && mTasks.containsKey(url)) {
            task = mTasks.get(url);
        }
        // The new task is registered under its URL before the completion check and before it is
        // enqueued.
        if (task == null) {
            task = createTask(url, fileDir, fileName, autoCallback);
            mTasks.put(url, task);
        }
        // A file that OkDownload already records as complete is reported with completed(true) and
        // is not enqueued again.
        if (StatusUtil.isCompleted(task)) {
            if (listener != null) {
                listener.completed(true);
            }
            return;
        }
        task.enqueue(new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task) {
                if (listener != null) {
                    listener.prepare();
                }
            }

            // Connection details are not forwarded to the caller.
            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // A totalLength of 0 or less means the size is unknown, so no percent is sent.
                // Otherwise the ratio is floored: 512 of 2048 bytes gives 25, and 2047 of 2048
                // gives 99.
                if (listener != null && totalLength > 0) {
                    listener.progress((int) Math.floor(currentOffset / (totalLength * 1.0) * 100));
                }
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                if (listener != null) {
                    // false marks a download that actually ran, as opposed to the pre-check above.
                    listener.completed(false);
                }
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
                if (listener != null) {
                    // Cancellation, whether it comes from cancelTask or from elsewhere, reaches
                    // the caller as paused.
                    listener.paused();
                }
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                if (listener != null) {
                    listener.error(e);
                }
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {
                if (listener != null) {
                    // A warning carries no exception of its own, so an empty Exception is passed
                    // to error.
                    listener.error(new Exception());
                }
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                if (listener != null) {
                    // A retry after a failed resume sends prepare again, so callers may see it
                    // more than once per task.
                    listener.prepare();
                }
            }


        });
    }

    /**
     * Caller-facing callbacks: completed(true) is sent only when the file was already complete
     * before enqueueing, and prepare can repeat because retries reuse it.
     */
    public interface DownloadListener {
        /**
         * 进度回调
         * @param percent 下载完成的百分比
         */
        void progress(int percent);

        /**
         * 下载完成的回调
         * @param preLoad 是否为预加载操作
         */
        void completed(boolean preLoad);

        /**
         * 下载中断或失败的回调
         * @param e 异常
         */
        void error(Throwable e);

        /**
         * 下载取消后回调
         */
        void paused();

        /**
         * 任务执行前准备工作的回调
         */
        void prepare();
    }
}
