/*
 * Routes work to three lazily created targets: a fixed pool of 5 threads for execute and submit, a
 * 2-thread scheduled pool for delayed background work, and a Handler on the main Looper for
 * main-thread posts. Each public method first calls a synchronized init, so the shared static
 * fields are built on first use. shutdown stops and nulls both pools, so a later call creates
 * fresh ones, while the main handler is kept.
 */
package com.alveza.sixapp.util.Task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类TaskExecutor的功能说明:<br>提交任务
 */
public class TaskExecutor {
    private static ExecutorService workerPool           = null;
    private static ScheduledThreadPoolExecutor scheduledPool = null;
    private static Handler mainHandler                  = null;
    
    /**
     * 提交一个任务
     */
    public static void execute(Runnable runnable)
    {
        initWorkerPool();
        workerPool.execute(runnable);
    }
    
    /**
     * 提交一个任务
     */
    public static <T> Future<T> submit(Callable<T> task)
    {
        initWorkerPool();
        return workerPool.submit(task);
    }
    
    /**
     * 在指定的时间后执行
     */
    public static ScheduledFuture<?> schedule(long delayMs, Runnable runnable)
    {
        initScheduledPool();
        // The returned future lets callers cancel the task before it fires.
        ScheduledFuture<?> scheduledFt = scheduledPool.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
        return scheduledFt;
    }
    
    /**
     * 在指定的时间后于主线程执行
     */
    public static void postToMainDelayed(long delayMs, Runnable runnable)
    {
        initMainHandler();
        mainHandler.postDelayed(runnable, delayMs);
    }
    
    /**
     * 在主线程执行
     */
    public static void postToMain(Runnable runnable)
    {
        initMainHandler();
        // post always queues the runnable, even when called on the main thread, so it runs after
        // the current message rather than immediately.
        mainHandler.post(runnable);
    }
    
    /**
     * Same as postToMain.
     */
    public static void runOnMainThread(Runnable runnable)
    {
        postToMain(runnable);
    }

    /**
     * Same as postToMain.
     */
    public static void runOnUiThread(Runnable runnable)
    {
        postToMain(runnable);
    }

    /**
     * Same as postToMainDelayed.
     */
    public static void runDelayed(long delayMs, Runnable runnable)
    {
        postToMainDelayed(delayMs, runnable);
    }

    /**
     * Same as schedule: runs in the background after delayMs.
     */
    public static void executeDelayed(long delayMs, Runnable runnable)
    {
        // The future from schedule is discarded, so a task started here cannot be cancelled
        // through this call.
        schedule(delayMs, runnable);
    }
    
    /**
     * 主线程消息处理
     */
    private static synchronized void initMainHandler()
    {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }
    
    /**
     * 初始化工作线程池
     */
    private static synchronized void initWorkerPool()
    {
        if (null == workerPool) {
            // With a fixed pool, a sixth concurrent task waits in the executor's unbounded queue
            // until a thread frees up.
            int number = 5;
            workerPool = Executors.newFixedThreadPool(number);
        }
    }
    
    /**
     * 初始化定时工作线程池
     */
    private static synchronized void initScheduledPool()
    {
        if (null == scheduledPool) {
            int number = 2;
            // Two core threads means at most two delayed tasks run at once; others start late if
            // both are busy.
            scheduledPool = new ScheduledThreadPoolExecutor(number);
        }
    }
    
    /**
     * 关闭
     */
    public static void shutdown()
    {
        if (null != workerPool) {
            // shutdown rejects new work but lets already queued tasks finish.
            workerPool.shutdown();
            // Nulling the field makes the next submission build a new pool instead of hitting the
            // shut-down one.
            workerPool = null;
        }
        if (null != scheduledPool) {
            scheduledPool.shutdown();
            scheduledPool = null;
        }
    }
}
