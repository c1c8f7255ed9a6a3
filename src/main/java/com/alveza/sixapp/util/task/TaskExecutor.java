package com.alveza.sixapp.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Runs the task in the background after delayMillis.
     */
    public static void executeDelayed(long delayMillis, final Runnable task) {
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                executor.execute(task);
            }
        }, delayMillis);
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler().post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public static void runDelayed(long delayMillis, Runnable task) {
        mainHandler().postDelayed(task, delayMillis);
    }
}
