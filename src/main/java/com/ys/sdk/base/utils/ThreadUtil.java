/*
 * One shared pool runs all the background server requests.
 */
package com.ys.sdk.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network work off the UI thread.
 */
public class ThreadUtil {
    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so a request never
     * waits in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
