/*
 * Parses colour text for styles, widening the three-digit short form before the framework's parser
 * and giving the default for anything it rejects.
 */
package com.dorrobex.engine.util;

import android.graphics.Color;

public final class ColorUtil {

    private ColorUtil() {
    }

    // #rgb, #rrggbb, #aarrggbb or a colour name; anything else gives defaultColor
    public static int parseColor(String color, int defaultColor) {
        String text = color.trim();
        if (text.length() == 4 && text.charAt(0) == '#') {
            char r = text.charAt(1);
            char g = text.charAt(2);
            char b = text.charAt(3);
            // Each digit is doubled, so #f0a becomes #ff00aa.
            text = new String(new char[]{'#', r, r, g, g, b, b});
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return defaultColor;
        }
    }
}
