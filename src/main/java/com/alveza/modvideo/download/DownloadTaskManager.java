/*
 * Keeps a single shared set of okdownload tasks keyed by URL and runs one at a time. startDownload
 * first cancels and forgets whichever task is current, then reuses or builds the task for the URL.
 * If that task's file is already complete it reports so at once; otherwise it enqueues the task
 * with a listener that forwards okdownload events to the caller's DownloadListener. currentKey
 * records the last started URL so that cancelCurrent and the next startDownload can stop it.
 * deleteTask discards a task's downloaded data through okdownload's file strategy without
 * cancelling the task or removing it from the map.
 */
package com.alveza.modvideo.download;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.file.ProcessFileStrategy;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.alveza.base.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 单例，预置下载任务
 */
public class DownloadTaskManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DownloadTaskManager instance = new DownloadTaskManager();

    /**
     * 存放所有任务的容器
     * map的key为urlkey
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * 当前正在执行任务的key
     */
    private String currentKey = null;

    private DownloadTaskManager() {

    }

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    /**
     * 创建指定key的task
     *
     * @param url      必需，资源url
     * @param path     必需，保存的路径
     * @param filename 必需，保存的文件名
     * @return 返回把创建的task
     */
    private DownloadTask createTask(String url, String path, String filename) {
        //build task
        DownloadTask task = new DownloadTask.Builder(url, path, filename)
                .setMinIntervalMillisCallbackProcess(150)
                .setPassIfAlreadyCompleted(false)
                .build();
        return task;
    }

    /**
     * 开启下载任务
     *
     * @param url           urlkey
     * @param path          保存的路径
     * @param filename      保存的文件名
     * @param loadProcessor 下载进度回调器
     */
    public void startDownload(String url, String path, String filename, final DownloadListener loadProcessor) {
        //首先会先调用之前正在下载的任务的cancel操作
        cancelCurrent();
        DownloadTask task = null;
        // After cancelCurrent the previous URL's task is gone from the map, so starting the same
        // URL again builds a new task instead of reusing the cancelled one.
        if (StringUtils.isNotEmpty(url)) {
            //若已存在，获取任务
            if (tasks.containsKey(url)) {
                task = tasks.get(url);
            }
        }
        //若无任务
        if (task == null) {
            // An empty URL skips the lookup and always gets a new task.
            task = createTask(url, path, filename);
            tasks.put(url, task);
        }
        // A finished file is reported through onAlreadyCompleted(true), and nothing is enqueued.
        if (StatusUtil.isCompleted(task)) {
            if (loadProcessor != null) {
                //如果已经下载完成
                loadProcessor.onAlreadyCompleted(true);
            }
            currentKey = url;
            return;
        }
        currentKey = url;

        // The listener maps okdownload events onto DownloadListener: error and warn go to onError,
        // completed goes to onAlreadyCompleted(false), and canceled goes to onCancelled. Each
        // forward is skipped when loadProcessor is null.
        task.enqueue(new DownloadListener3() {
            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
                if (loadProcessor != null) {
                    loadProcessor.onError(realCause);
                }
            }

            @Override
            protected void started(@NonNull DownloadTask task) {
                if (loadProcessor != null) {
                    loadProcessor.onComplete();
                }
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                if (loadProcessor != null) {
                    loadProcessor.onAlreadyCompleted(false);
                }
            }


            @Override
            protected void canceled(@NonNull DownloadTask task) {
                if (loadProcessor != null) {
                    loadProcessor.onCancelled();
                }
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {
                if (loadProcessor != null) {
                    // warn carries no cause, so an empty Exception is passed.
                    loadProcessor.onError(new Exception());
                }
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {
                //不处理该回调
            }


            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                //文件断点续传失败的原因
                if (loadProcessor != null) {
                    loadProcessor.onComplete();
                }
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                //进度回调
                if (loadProcessor != null && totalLength > 0) {
                    // The percentage is floored: 512 of 2048 bytes gives 25 and 2047 of 2048 gives
                    // 99, so 100 arrives only when the offset equals the length. A totalLength of
                    // 0 or less sends no progress.
                    int completeProgress = (int) Math.floor((currentOffset / (totalLength * 1.0)) * 100);
                    loadProcessor.onProgress(completeProgress);
                }

            }
        });
    }

    /**
     * 取消当前任务
     */
    public void cancelCurrent() {
        //取消任务
        releaseTask(currentKey);
        currentKey = null;
    }

    /**
     * 取消并移除指定任务
     *
     * @param key urlkey
     */
    private void releaseTask(String key) {
        // Cancels the task, then removes it from the map; an empty or unknown key is ignored.
        if (!StringUtils.isEmpty(key)) {
            if (StringUtils.isNotEmpty(key)) {
                //若已存在，获取任务
                if (tasks.containsKey(key)) {
                    DownloadTask task = tasks.get(key);
                    //取消任务
                    cancelTask(task);
                    //移除任务
                    tasks.remove(key);
                }
            }
        }
    }

    /**
     * 取消指定任务
     *
     * @param task 任务
     */
    private void cancelTask(DownloadTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 删除指定任务文件
     *
     * @param key urlkey
     */
    public void deleteTask(String key) {
        // Only a task still in the map can have its data removed; the entry stays, and the task is
        // not cancelled.
        if (!StringUtils.isEmpty(key)) {
            if (StringUtils.isNotEmpty(key)) {
                //若已存在，获取任务
                if (tasks.containsKey(key)) {
                    DownloadTask task = tasks.get(key);
                    //删除任务文件
                    deleteTaskFile(task);

                }
            }
        }
    }

    /**
     * 删除任务文件
     *
     * @param task 任务
     */
    private void deleteTaskFile(DownloadTask task) {
        if (task != null) {
            //删除文件
            ProcessFileStrategy strategy = OkDownload.with().processFileStrategy();
            try {
                // An IOException is printed and swallowed, so the caller gets no failure signal.
                strategy.discardProcess(task);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载进度回调接口
     */
    public interface DownloadListener {
        /**
         * progress is a floored percentage from 0 to 100.
         */
        void onProgress(int progress);

        void onError(Throwable throwable);

        void onComplete();

        void onAlreadyCompleted(boolean alreadyComplete);

        void onCancelled();
    }
}
