package com.uzmap.pkg.uzcore.widget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class MenuItem {

    public String text;
    // local paths or URLs of the icons
    public String iconUrl, selectedIconUrl;
    public int normalColor = Color.GRAY, selectedColor = Color.BLACK;
    // label size in dp and its typeface style
    public int labelSize = 12, labelStyle;
    // label letter spacing, in ems
    public float labelGap;
    // label distance from the bottom in dp; negative means unset
    public int labelMargin = -1;
    // height in dp an icon may take before it is placed on top of the item
    public int threshold = 49;
    // largest side of the icon, in px
    public int iconMaxSize = DensityUtil.toPx(27);

    // the selected colour shows while the label is enabled, which selection sets
    public ColorStateList getColor() {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_enabled}, {}},
                new int[]{selectedColor, normalColor});
    }

    // the normal icon, with the selected one for the enabled state
    public Drawable getIcon() {
        final StateListDrawable icon = new StateListDrawable();
        if (!StringUtil.isEmpty(selectedIconUrl)) {
            icon.addState(new int[]{android.R.attr.state_enabled}, ImageLoader.loadLocal(selectedIconUrl));
        }
        icon.addState(new int[]{}, ImageLoader.loadLocal(iconUrl));
        return icon;
    }
}
