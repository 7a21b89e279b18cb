package com.dorrobex.referer.core;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A start script: where it is, its base and module root, and its text. The text is read when
 * the script is made, so a remote one is downloaded on the thread that makes it.
 */
public class StartScript {

    private final Uri location;
    private final String source;
    private Uri base;
    private Uri moduleRoot;

    public StartScript(Uri location) {
        this.location = location;
        this.source = read(location);
    }

    // null when the script can't be read: no such file, or a failed download
    private static String read(Uri location) {
        String scheme = location.getScheme();
        boolean remote = "http".equals(scheme) || "https".equals(scheme);
        try (InputStream in = remote ? new URL(location.toString()).openStream()
                : new FileInputStream(location.getPath())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void setBase(Uri base) {
        this.base = base;
    }

    public void setModuleRoot(Uri moduleRoot) {
        this.moduleRoot = moduleRoot;
    }

    /**
     * The start URI as it was given.
     */
    public String getPath() {
        return location.toString();
    }

    public boolean isMissing() {
        return source == null;
    }

    public String getSource() {
        return source;
    }
}
