// Stand-in for the module host's app-start hook: plain. The host calls onApplicationCreate once at
// app start on each module's delegate.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

public class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo info) {
    }
}
