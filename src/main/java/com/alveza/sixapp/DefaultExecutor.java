/*
 * Queues each Runnable from execute onto one fixed pool of four threads, held by a lazily created,
 * synchronized singleton; a fifth task submitted while four are running waits in the pool's
 * unbounded queue until a thread is free.
 */
package com.alveza.sixapp;

import com.alveza.sixapp.domain.Executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a small shared pool.
 */
public class DefaultExecutor implements Executor {

    private static DefaultExecutor instance;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static synchronized DefaultExecutor getInstance() {
        if (instance == null) {
            instance = new DefaultExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable r) {
        pool.execute(r);
    }
}
