package com.dorrobex.engine.ui;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The element attributes the host keeps on a view.
 */
public final class ElementAttrs {

    private static final Map<View, String> names = new WeakHashMap<>();

    private ElementAttrs() {
    }

    public static void setName(View view, String name) {
        names.put(view, name);
    }

    // the element's name, or null when the host gave it none
    public static String getName(View view) {
        return names.get(view);
    }
}
