package com.dorrobex.referer.loader;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a load on a worker thread and hands its result back on the main thread.
 */
public final class AsyncLoader {

    public interface LoaderCallback {

        // Called on the worker thread
        Object load();

        // Called on the main thread with what load returned
        void onLoaded(Object result);
    }

    public static void execute(LoaderCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object result = callback.load();
            main.post(() -> callback.onLoaded(result));
        }, "AsyncLoader").start();
    }
}
