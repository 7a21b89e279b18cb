// Stand-in for the module host's core helpers: plain, called members only.
package com.uzmap.pkg.uzcore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class UZCoreUtil {

    // the version of this stand-in host
    public static String getUzVersion() {
        return "1.0.0";
    }

    public static boolean writeString(String path, String text, boolean append) {
        final File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
