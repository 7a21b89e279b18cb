/*
 * Converts dp and px at the system density, adding 0.5 before truncating: 27 dp at density 1.5 is
 * 40.5 plus 0.5, so 41 px.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.res.Resources;

public class DensityUtil {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int toPx(int dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int toDp(int px) {
        return (int) (px / density() + 0.5f);
    }
}
