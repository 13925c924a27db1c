package com.mm.android.mobilecommon.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs business work on a background thread, one piece of work after the other. */
public class BusinessTaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void execute(BusinessRunnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
