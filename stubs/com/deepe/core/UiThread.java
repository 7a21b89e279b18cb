// Stand-in for the engine runtime's main-thread poster: plain, called members only.
package com.deepe.core;

import android.os.Handler;
import android.os.Looper;

public class UiThread {

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
