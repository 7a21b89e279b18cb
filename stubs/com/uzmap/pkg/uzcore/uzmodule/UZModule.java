// Stand-in for the module host's module base: plain, called members only. A module is made for a
// page and reads the page's context, the app's feature values and the host's paths.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

    private final UZWebView webView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getContext();
    }

    public String getFeatureValue(String module, String key) {
        return webView.getAppInfo().getFeatureValue(module, key);
    }

    // fs:// is the app's files, cache:// its cache, widget:// the widget's folder in the files;
    // any other path is already real.
    public String makeRealPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("fs://")) {
            return new File(context().getFilesDir(), path.substring(5)).getPath();
        }
        if (path.startsWith("cache://")) {
            return new File(context().getCacheDir(), path.substring(8)).getPath();
        }
        if (path.startsWith("widget://")) {
            return new File(new File(context().getFilesDir(), "widget"), path.substring(9)).getPath();
        }
        return path;
    }

    public void runOnUiThread(Runnable action) {
        uiHandler.post(action);
    }
}
