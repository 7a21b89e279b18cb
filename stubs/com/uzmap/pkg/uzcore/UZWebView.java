// Stand-in for the module host's page view: plain, called members only. It holds what a module made
// for the page reads of it, the context and the app's feature values.
package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

public class UZWebView {

    private final Context context;
    private final AppInfo appInfo;

    public UZWebView(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
