// Stand-in for the module host's storage paths: plain, called members only; under the application's files.
package com.uzmap.pkg.uzcore.storage;

import android.app.ActivityThread;

import java.io.File;

public class PathResolver {

    private static final PathResolver instance = new PathResolver();

    public static PathResolver getInstance() {
        return instance;
    }

    // the app's own directory, ending with a separator
    public String getDirectory(String appId) {
        return new File(ActivityThread.currentApplication().getFilesDir(), appId).getPath() + File.separator;
    }
}
