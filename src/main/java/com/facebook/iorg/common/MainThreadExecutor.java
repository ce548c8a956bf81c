/*
 * Runs each submitted Runnable later on the Android main thread by posting it to a Handler bound
 * to the main Looper.
 */
package com.facebook.iorg.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {
    private final Handler handler;

    MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
