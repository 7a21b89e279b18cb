// Stand-in for the engine runtime's screen facts: plain, called members only.
package com.uzmap.pkg.support.device;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        final Resources res = context.getResources();
        final int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
