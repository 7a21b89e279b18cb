package com.dorrobex.referer.ui.text;

import com.dorrobex.referer.JsonMap;

/**
 * A text font as a script gives it: family, size, bold and italic.
 */
public class Font {

    public final String family;
    public final float size;
    public final boolean bold;
    public final boolean italic;

    private Font(String family, float size, boolean bold, boolean italic) {
        this.family = family;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * The size must be there. Bold and italic are false unless given as true.
     */
    public static Font fromJson(JsonMap json) {
        String family = json.get("family");
        Number size = json.get("size");
        return new Font(family, size.floatValue(), Boolean.TRUE.equals(json.get("bold")),
                Boolean.TRUE.equals(json.get("italic")));
    }
}
