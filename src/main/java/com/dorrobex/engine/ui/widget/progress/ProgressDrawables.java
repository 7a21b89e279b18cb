/*
 * Builds a progress track out of flat colours and recolours one layer of a bar's track. The three
 * layers carry the framework's background, secondaryProgress and progress ids, which ProgressBar
 * looks up to clip the upper two to its levels and which setLayerColor finds layers by.
 */
package com.dorrobex.engine.ui.widget.progress;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * Track drawables of a progress bar: background, secondary progress and progress layers.
 */
public final class ProgressDrawables {

    private ProgressDrawables() {
    }

    public static LayerDrawable create(int backgroundColor, int progressColor, int secondaryColor) {
        // The upper layers are ClipDrawables anchored at the start, so a level shows them from the
        // left, and progress lies last so it draws over secondary progress.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(backgroundColor),
                new ClipDrawable(new ColorDrawable(secondaryColor), Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(new ColorDrawable(progressColor), Gravity.START, ClipDrawable.HORIZONTAL)});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }

    // colours the layer with the given id, on an own track or on the framework's one
    public static void setLayerColor(ProgressBar bar, int color, int layerId) {
        Drawable drawable = bar.getProgressDrawable();
        // A track that is not layered, or has no layer with the id, is left alone; SRC mode
        // replaces the layer's colour outright.
        if (drawable instanceof LayerDrawable) {
            Drawable layer = ((LayerDrawable) drawable.mutate()).findDrawableByLayerId(layerId);
            if (layer != null) {
                layer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC));
            }
        }
    }
}
