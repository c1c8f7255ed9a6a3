/*
 * Downloads the update package for action 40 messages and reports progress, completion, retries
 * and final failure by changing and re-dispatching the stored currentMessage. receive saves the
 * update info and the message, resets the retry budget and calls startDownload, which queues a
 * task with DownloadTaskManager; that task's listener drives everything after that. Errors
 * schedule a retry on retryHandler five seconds later, and action 99 clears all queued tasks.
 */
package com.alveza.update.module.net.download;

import android.os.Handler;
import android.os.Message;

import com.alveza.base.download.DownloadTaskManager;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.module.BaseModule;
import com.alveza.update.module.dispatch.ActionMessage;
import com.alveza.update.module.dispatch.IDispatch;
import com.alveza.update.utils.FileUtil;

public class Downloader extends BaseModule implements IDownload {

    private XrkUpdateInfo updateInfo;

    public Downloader(IDispatch dispatch) {
        super(dispatch);
    }

    @Override
    public void startDownload() {
        // updateInfo is set only by an action 40 message; until then there is no URL or file name,
        // so nothing is queued.
        if (updateInfo == null) return;
        // While a task is reporting prepare, a call here only clears the flag and returns without
        // queuing another task.
        if (preparing) {
            preparing = false;
            return;
        }
        DownloadTaskManager.getInstance().addTask(updateInfo.getApk_url(),
            FileUtil.apkDirPath, FileUtil.getApkFileName(updateInfo),
            new DownloadTaskManager.DownloadListener() {
                @Override
                public void progress(final int per) {
                    // Any progress resets the retry budget, so only failures with no progress
                    // between them use it up.
                    retryCount = MAX_RETRY_COUNT;
                    currentMessage.setAction(42);
                    currentMessage.putExtra("download_total", 100);
                    currentMessage.putExtra("download_progressing", per);
                    dispatch(currentMessage);
                }

                @Override
                public void completed(boolean successful) {
                    // Action 43 is dispatched with the file whatever the successful flag says.
                    currentMessage.setAction(43);
                    currentMessage.putExtra("download_file", FileUtil.getApkFile(updateInfo));
                    dispatch(currentMessage);
                    preparing = false;
                }

                @Override
                public void error(Throwable e) {
                    retryHandler.sendEmptyMessageDelayed(1, 5000);
                    preparing = false;
                }

                @Override
                public void paused() {
                    preparing = false;
                }

                @Override
                public void prepare() {
                    preparing = true;
                }
            });
    }

    @Override
    public void receive(ActionMessage message) {
        int action = message.getAction();
        if (action == 40) {
            // 开始下载(手动、自动都下载)
            this.updateInfo = message.getData().getInfo();
            currentMessage = message;
            retryCount = MAX_RETRY_COUNT;
            startDownload();
        } else if (action == 99) {
            DownloadTaskManager.getInstance().clearAllTask();
        }
    }

    private static final int MAX_RETRY_COUNT = 3;
    private int retryCount = MAX_RETRY_COUNT;

    private boolean preparing = false;

    /**
     * Handler() binds to the looper of the thread that constructs this Downloader, so retries run
     * on that thread.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A budget of 3 gives retries at counts 2, 1 and 0, each dispatching action 41 and
            // then restarting; the fourth error drops the count to -1 and dispatches action 44.
            retryCount--;
            if (retryCount >= 0) {
                currentMessage.setAction(41);
                dispatch(currentMessage);
                startDownload();
            } else {
                currentMessage.setAction(44);
                dispatch(currentMessage);
            }
        }
    };
}
