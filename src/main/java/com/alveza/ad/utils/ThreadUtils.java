/*
 * Keeps one shared fixed-size pool and a main-looper Handler, both created once in the static
 * initializer, for running work off or on the main thread.
 */
package com.alveza.ad.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The pool has at least 5 threads: on 8 cores it has 8, and on 4 cores it has 5.
     */
    private static final int POOL_SIZE = CPU_COUNT > 5 ? CPU_COUNT : 5;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int QUEUE_CAPACITY = 128;

    private static ThreadPoolExecutor executor;
    public static Handler mainHandler;

    static {
        // Core and max sizes are equal, so extra tasks wait in the queue of 128; once the queue is
        // full, execute and submit throw RejectedExecutionException under the default policy.
        executor = new ThreadPoolExecutor(POOL_SIZE,POOL_SIZE,KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void execute(Runnable run){
        executor.execute(run);
    }

    /**
     * 主线程执行任务
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        }else{
            mainHandler.post(runnable);
        }
    }

    /**
     * 经由线程池放入主线程消息队列，在主线程的消息循环中运行
     */
    public static void postToMainThread(final Runnable runnable){
        // The hop through the pool makes the post always asynchronous, even from the main thread,
        // unlike runOnMainThread, which runs inline there.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(runnable);
            }
        });
    }

    public static <T> Future<T> submit(Callable<T> runnable){
        return executor.submit(runnable);
    }
}
