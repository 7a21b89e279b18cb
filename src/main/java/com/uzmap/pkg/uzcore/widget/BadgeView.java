/*
 * Styles a TextView as a badge from module args, falling back to the item state's defaults for
 * size and colours. The getters give back the px radius and offsets for placing it, and the text
 * is set on its own.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.ModuleArgs;

// a round badge over a menu item: a dot without a value, a pill with one
public class BadgeView extends TextView {

    private int size, leftOffset, topOffset;

    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    // attributes: size (radius, dp), bgColor, numColor, left and top (offsets, dp)
    public void bind(ModuleArgs attrs, ItemState style) {
        size = DensityUtil.toPx(attrs.optInt("size", style.badgeSize));
        leftOffset = DensityUtil.toPx(attrs.optInt("left", 0));
        topOffset = DensityUtil.toPx(attrs.optInt("top", 0));
        final GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(size);
        bg.setColor(color(attrs, "bgColor", style.badgeColor));
        setBackground(bg);
        setTextColor(color(attrs, "numColor", style.badgeTextColor));
        // Text height is 1.2 times the radius and side padding half of it: the default 8 dp at
        // density 2 gives a 16 px radius, 19.2 px text and 8 px padding.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 1.2f);
        setPadding(size / 2, 0, size / 2, 0);
    }

    private static int color(ModuleArgs attrs, String name, int fallback) {
        // Only an absent or null attribute falls back; a given one goes straight to
        // Color.parseColor.
        return attrs.isNull(name) ? fallback : Color.parseColor(attrs.optString(name));
    }

    // radius in px
    public int getSize() {
        return size;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setValue(String value) {
        setText(value);
    }
}
