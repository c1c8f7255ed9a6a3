/*
 * Routes work to background thread pools, to a scheduler, or to the main thread. Network work uses
 * a four-thread pool. Database work uses one thread, so those tasks run one after another. After
 * shutdown, each pool is rebuilt the next time it is asked for, so the class keeps working after a
 * shutdown.
 */
package com.alveza.base.Task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程任务调度：后台线程池、延时任务与主线程任务
 */
public class TaskExecutor {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService sNetExecutor = Executors.newFixedThreadPool(4);
    private static ExecutorService sDbExecutor = Executors.newSingleThreadExecutor();
    private static ScheduledExecutorService sScheduledExecutor = Executors.newScheduledThreadPool(2);

    /** 读库任务（hitDb 为 true）走单线程池，网络任务走多线程池 */
    public static ExecutorService getBGThreadPoolExecutor(boolean hitDb) {
        return hitDb ? dbExecutor() : netExecutor();
    }

    public static void executeTask(Runnable task) {
        netExecutor().execute(task);
    }

    public static void scheduleTask(long delayMillis, Runnable task) {
        // A scheduler that was shut down is replaced with a new one, with the same size as at
        // startup.
        if (sScheduledExecutor.isShutdown()) sScheduledExecutor = Executors.newScheduledThreadPool(2);
        sScheduledExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runTaskOnUiThread(Runnable task) {
        // Runs the task at once when already on the main thread. Otherwise it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }

    /**
     * Always posts, even on the main thread, so the task never runs before this call returns.
     */
    public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        sMainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Pools stop taking new tasks, but tasks already queued still run.
     */
    public static void shutdown() {
        sNetExecutor.shutdown();
        sDbExecutor.shutdown();
        sScheduledExecutor.shutdown();
    }

    /**
     * Synchronized, so two threads that find the pool shut down do not both create a new one.
     */
    private static synchronized ExecutorService netExecutor() {
        if (sNetExecutor.isShutdown()) sNetExecutor = Executors.newFixedThreadPool(4);
        return sNetExecutor;
    }

    private static synchronized ExecutorService dbExecutor() {
        if (sDbExecutor.isShutdown()) sDbExecutor = Executors.newSingleThreadExecutor();
        return sDbExecutor;
    }
}
