// Stand-in for the engine runtime's base image view: plain, called members only.
package com.uzmap.pkg.support.view;

import android.content.Context;
import android.widget.ImageView;

public class BaseImageView extends ImageView {

    public BaseImageView(Context context) {
        super(context);
    }
}
