/*
 * Converts between dp and px at the system display density; the int forms round to the nearest
 * pixel.
 */
package com.dorrobex.engine.util;

import android.content.res.Resources;

/**
 * dp and px at the display's density.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * density();
    }

    public static int dpToPx(int dp) {
        // At density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * density());
    }

    public static int pxToDp(int px) {
        return Math.round(px / density());
    }
}
