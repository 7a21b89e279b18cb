/*
 * Provides a SeekBar that supports a configurable minimum, a round recolourable thumb and a thin
 * coloured track. The minimum is stored here, and the underlying SeekBar keeps a range that starts
 * at zero. setMin, setMax and setProgress convert between real and raw values, and getRealProgress
 * converts back. Track thickness is set through layer heights on API 23 and later. Up to API 22 it
 * is set during measuring by writing ProgressBar's private height fields via reflection and
 * insetting the drawable layers.
 */
package com.dorrobex.engine.ui.widget.slider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dorrobex.engine.ui.ElementAttrs;
import com.dorrobex.engine.ui.data.FieldValue;
import com.dorrobex.engine.ui.widget.form.FormField;
import com.dorrobex.engine.ui.widget.progress.ProgressDrawables;
import com.dorrobex.engine.util.DisplayUtil;

import java.lang.reflect.Field;

public class SliderView extends SeekBar implements FormField {

    /**
     * Reflection handles for ProgressBar's private height fields, looked up lazily on first use
     * and shared by all instances.
     */
    static Field maxHeightField;
    static Field minHeightField;

    private GradientDrawable thumb;
    private SeekBar.OnSeekBarChangeListener listener;
    /**
     * Offset between real and raw values. With min 20 and max 100, the underlying SeekBar runs
     * from 0 to 80.
     */
    private int min;
    /**
     * Converted to pixels once, when the class loads.
     */
    static final int trackHeight = (int) DisplayUtil.dpToPx(3.5f);

    public SliderView(Context context) {
        super(context, null, android.R.attr.seekBarStyle);
        init(context);
    }

    private static Field reflectField(String fieldName) {
        try {
            Field field = ProgressBar.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void init(Context context) {

        // Runs while min is still 0, so the raw maximum is also 100.
        setMax(100);
        setPadding(0, 0, 0, 0);
        setBackground(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns off the track gap the platform cuts around the thumb on API 21 and later.
            setSplitTrack(false);
        }

        int thumbSide = DisplayUtil.dpToPx(28);
        thumb = new GradientDrawable();
        thumb.setSize(thumbSide, thumbSide);
        // A corner radius equal to the side length makes the thumb a circle.
        thumb.setCornerRadius(thumbSide);
        setThumb(thumb);

        setThumbOffset(0);
        // Older platforms get a newly built progress drawable. Newer ones recolour the layers of
        // the existing one.
        if (isLegacyAndroid()) {
            setProgressDrawable(ProgressDrawables.create(0xFFEBEBEB, 0xFF006BFF, 0));
        } else {
            setProgressColor(0xFF006BFF);
            setTrackBackgroundColor(0xFFEBEBEB);
        }
        setBlockColor(0xFFFFFFFF);
        setTrackHeight(this, trackHeight);
    }

    private static void setTrackHeight(SeekBar seekBar, int trackHeight) {
        // Legacy heights depend on the measured view height, so onMeasure handles them instead.
        if (isLegacyAndroid()) {
            // for legacy, use setBarHeight after seekBar measure
            return;
        }
        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int layerCount = layerDrawable.getNumberOfLayers();
            for (int index = 0; index < layerCount; index++) {
                layerDrawable.setLayerHeight(index, trackHeight);
            }
        }
    }

    private static void setBarHeight(SeekBar seekBar, Integer barHeight) {
        try {
            if (maxHeightField == null) {
                maxHeightField = reflectField("mMaxHeight");
            }
            if (minHeightField == null) {
                minHeightField = reflectField("mMinHeight");
            }
            int current = maxHeightField.getInt(seekBar);
            // Comparing to the unboxed current value skips redundant reflective writes on every
            // measure pass. Any failure, including a field that could not be found, is printed,
            // and the height is left unchanged.
            if (barHeight == current) {
                return;
            }
            maxHeightField.set(seekBar, barHeight);
            minHeightField.set(seekBar, barHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyLayerInsets(SeekBar seekBar, int heightMeasureSize) {
        setBarHeight(seekBar, heightMeasureSize);
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            // Centres the track vertically. For example, a 31 px exact height with a 10 px track
            // gives insets of 10 px top and bottom, leaving an 11 px band.
            int topBottomInset = (heightMeasureSize - trackHeight) / 2;
            LayerDrawable drawable = (LayerDrawable) progressDrawable;
            int layerCount = drawable.getNumberOfLayers();
            for (int index = 0; index < layerCount; index++) {
                drawable.setLayerInset(index, 0, topBottomInset, 0, topBottomInset);
            }
        }
    }

    private static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public int getType() {
        return 7;
    }

    public void setProgressColor(int color) {
        ProgressDrawables.setLayerColor(this, color, android.R.id.progress);
    }

    @Override
    public FieldValue getFieldValue() {
        String selector = ElementAttrs.getName(this);
        // An element without a name contributes no form value.
        if (selector == null) {
            return null;
        }

        return new FieldValue(selector, getRealProgress());

    }

    public void setSecondaryColor(int color) {
        ProgressDrawables.setLayerColor(this, color, android.R.id.secondaryProgress);
    }

    @Override
    public void reset() {
        // The 0 is treated as a real value, so with min 20 the raw value becomes -20, which
        // SeekBar clamps to 0, leaving a real value of 20.
        setProgress(0);
    }

    public void setTrackBackgroundColor(int color) {
        ProgressDrawables.setLayerColor(this, color, android.R.id.background);
    }

    public SliderChangeListener getListener() {
        return (SliderChangeListener) this.listener;
    }

    public void setBlockColor(int color) {
        this.thumb.setColor(color);
    }

    public final int getRealProgress() {
        // Adds min back to the raw progress. With min 20 and raw 30, this returns 50.
        return getProgress() + min;
    }

    public void setBlockSize(int sideSize) {
        this.thumb.setSize(sideSize, sideSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isLegacyAndroid()) {
            // Up to API 22 the view height of the seekbar is the bar height, so an exact height measure mode is used to apply layout_height.

            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Must run before super.onMeasure so ProgressBar measures with the updated height
            // fields.
            if (mode == MeasureSpec.EXACTLY) {
                int size = MeasureSpec.getSize(heightMeasureSpec);
                applyLayerInsets(this, size);
            }

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMax(int max) {
        // The argument is a real maximum and is stored as a range relative to min.
        super.setMax(max - min);
    }

    @Override
    public void setMin(int min) {
        // Both values are captured before min changes, because both getters depend on it. For
        // example, with min 0→20, max 100 and progress 50, the raw maximum becomes 80 and the raw
        // progress becomes 30.
        int progress = getRealProgress();
        int max = getMax() + this.min;
        this.min = min;
        setMax(max);
        setProgress(progress);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        // Kept so that getListener can return the listener.
        this.listener = listener;
    }

    @Override
    public void setProgress(int progress) {
        // Converts a real value to raw. SeekBar clamps any result outside 0 to the raw maximum.
        super.setProgress(progress - min);
    }

    @Override
    public String toString() {
        return "[slider]";
    }

}
