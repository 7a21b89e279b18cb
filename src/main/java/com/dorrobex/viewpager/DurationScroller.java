/*
 * Scales each startScroll duration by a factor so callers can slow down or speed up scroll
 * animations; the default factor of 1 leaves durations unchanged.
 */
package com.dorrobex.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    private float scrollFactor = 1f;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollFactor(float factor) {
        this.scrollFactor = factor;
    }

    @Override
    public void startScroll(int x, int y, int dx, int dy, int duration) {
        // The cast truncates: 250 ms times 1.5 gives 375, and times 0.3 gives 75.
        super.startScroll(x, y, dx, dy, (int) (duration * scrollFactor));
    }
}
