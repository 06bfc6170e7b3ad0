/*
 * Keeps one lazily created ThreadPoolExecutor, and callers submit Runnables to it through execute.
 */
package app.net;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a shared thread pool; rejected tasks are dropped.
 */
public class TaskExecutor {
    private final ThreadPoolExecutor executor;

    private TaskExecutor() {
        // Eight core threads run first, then up to 256 tasks queue; extra threads, up to 16, start
        // only when the queue is full and exit after 24 idle seconds. The 273rd concurrent task
        // reaches rejectTask, which does nothing.
        executor = new ThreadPoolExecutor(8, 16, 24, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(256), Executors.defaultThreadFactory(),
                (r, executor) -> {
                    rejectTask(r, executor);
                });
    }

    private static void rejectTask(Runnable r, ThreadPoolExecutor executor) {
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private static abstract class InstanceHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
