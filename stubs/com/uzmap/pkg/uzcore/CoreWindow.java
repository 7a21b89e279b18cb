// Stand-in for the engine's window over an activity: plain, called members only.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class CoreWindow {

    private static final Map<Activity, CoreWindow> windows = new WeakHashMap<>();

    private String page, lastScript;

    public static CoreWindow from(Activity activity) {
        CoreWindow window = windows.get(activity);
        if (window == null) {
            window = new CoreWindow();
            windows.put(activity, window);
        }
        return window;
    }

    // hands a script fragment to the window's pages; this stand-in has no pages, so it keeps the last one and logs it
    public void dispatch(String script) {
        lastScript = script;
        Log.i("CoreWindow", "dispatch " + script + " to " + page);
    }

    // this stand-in window runs no debug session of its own
    public boolean isDebugging() {
        return false;
    }

    // (re)starts the window at a page, the start page when empty
    public void start(String url) {
        page = url;
    }

    public String getPage() {
        return page;
    }

    public String getLastScript() {
        return lastScript;
    }
}
