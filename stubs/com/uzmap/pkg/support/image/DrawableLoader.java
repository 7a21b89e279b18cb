// Stand-in for the engine runtime's drawable loader: plain, called members only; loads a file path.
package com.uzmap.pkg.support.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableLoader {

    public static Drawable load(String path, Context context) {
        return Drawable.createFromPath(path);
    }
}
