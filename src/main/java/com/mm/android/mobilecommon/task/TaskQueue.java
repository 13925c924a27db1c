package com.mm.android.mobilecommon.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs business tasks one after another on a worker thread.
 */
public class TaskQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(BusinessTask task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public void cancelAll() {
        executor.shutdownNow();
    }
}
