// Stand-in for the module host's toast helper: plain, called members only; toasts over the application.
package com.uzmap.pkg.uzcore.external;

import android.app.ActivityThread;
import android.widget.Toast;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
