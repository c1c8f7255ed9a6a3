/*
 * Runs Runnables later or repeatedly on one shared java.util.Timer, wrapping each in a
 * TimerAdapter stored in a static map keyed by the Runnable, so the same reference can cancel it.
 * All tasks run in turn on the Timer's single background thread, not the UI thread.
 */
package com.alveza.sixapp.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {
    private static final Timer timer = new Timer();
    private static final Map<Runnable, TimerAdapter> scheduledTasks = new HashMap<>();

    /**
     * 循环执行一个任务。<br>
     * 任务调度器会尽可能周期性执行该任务，否则会顺延。
     *
     * @param task 待调度的任务
     * @param delayMillis 首次执行前及两次执行之间的延迟(毫秒)
     */
    public static void scheduleRepeating(Runnable task, long delayMillis) {
        TimerAdapter adapter = new TimerAdapter(task);
        // Scheduling the same Runnable again replaces its map entry, so cancelTask then reaches
        // only the newest adapter.
        scheduledTasks.put(task, adapter);
        // schedule() with a period is fixed-delay, so a late run pushes later runs back instead of
        // catching up.
        timer.schedule(adapter, delayMillis, delayMillis);
    }

    /**
     * 延迟执行一个任务。
     *
     * @param task 待调度的任务
     * @param delayMillis 延迟多久后执行(毫秒)
     */
    public static void scheduleDelayed(Runnable task, long delayMillis) {
        TimerAdapter adapter = new TimerAdapter(task);
        scheduledTasks.put(task, adapter);
        timer.schedule(adapter, delayMillis);
    }

    /**
     * 取消一个任务。
     * 
     * @param task 待取消的任务的引用
     */
    public static void cancelTask(Runnable task) {
        if (scheduledTasks.containsKey(task)) {
            scheduledTasks.get(task).cancel();
            timer.purge();
        }
    }
    
    public static void cancelAll() {
        for (Runnable task : scheduledTasks.keySet()) {
            scheduledTasks.get(task).cancel();
            timer.purge();
        }
    }

    private static class TimerAdapter extends TimerTask {
        private Runnable task;

        public TimerAdapter(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                // Catching Throwable keeps one failing task from ending the Timer thread, which
                // would stop every other task.
                task.run();
            } catch (final Throwable t) {
                System.out.println("TimerAdapter run timer error!" + t.getMessage());
            }
        }

    }

}
