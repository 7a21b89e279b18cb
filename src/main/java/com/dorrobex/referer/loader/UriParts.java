package com.dorrobex.referer.loader;

import android.net.Uri;

/**
 * Splits a start URI (a plain path, file:// or http(s)://) into the script's location and its
 * base, the folder it lies in.
 */
public class UriParts {

    private final Uri location;
    private final Uri base;

    public UriParts(String uri) {
        location = Uri.parse(uri);
        String path = location.getPath();
        String folder = path == null ? "" : path.substring(0, path.lastIndexOf('/') + 1);
        base = location.buildUpon().path(folder).query(null).fragment(null).build();
    }

    public Uri getLocation() {
        return location;
    }

    public Uri getBase() {
        return base;
    }
}
