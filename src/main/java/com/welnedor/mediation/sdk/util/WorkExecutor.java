/*
 * Holds two process-wide thread pools, one for disk tasks and one for network tasks, reached only
 * through the static execute methods; the class cannot be instantiated.
 */
package com.welnedor.mediation.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkExecutor {

    private static final ExecutorService DISK;

    private static final ScheduledThreadPoolExecutor NETWORK;

    static {
        // Two core threads serve the disk pool, and further tasks wait in the unbounded queue. The
        // empty handler drops any rejected task silently instead of throwing.
        DISK = new ThreadPoolExecutor(
                2,
                4,
                5,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable event, ThreadPoolExecutor executor) {
                    }
                });
        // Five core threads; execute on this scheduled pool runs the task with no delay. A
        // rejected task is likewise dropped without error.
        NETWORK = new ScheduledThreadPoolExecutor(5);
        NETWORK.setMaximumPoolSize(20);
        NETWORK.setKeepAliveTime(60, TimeUnit.SECONDS);
        NETWORK.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        });
    }

    private WorkExecutor() {

    }

    public static void executeDisk(Runnable event) {
        DISK.execute(event);
    }

    public static void executeNetwork(Runnable event) {
        NETWORK.execute(event);
    }
}
