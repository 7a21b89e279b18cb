// Stand-in for the engine runtime's debug logger: plain, called members only.
package com.deepe.debug;

import android.util.Log;

public final class Logger {

    public static void debug(String message) {
        Log.d("debug", message);
    }
}
