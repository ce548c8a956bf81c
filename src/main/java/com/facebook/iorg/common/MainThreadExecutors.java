/*
 * Hands out one shared main-thread executor, created when this class initializes.
 */
package com.facebook.iorg.common;

import java.util.concurrent.Executor;

public class MainThreadExecutors {
    private static final Executor executor = new MainThreadExecutor();

    public static Executor getMainThreadExecutor() {
        return executor;
    }
}
