package com.uzmap.pkg.uzcore.widget;

import android.graphics.Color;

// the badge look an item falls back to where its attributes give none
public class ItemState {

    public int badgeColor = Color.RED;
    public int badgeTextColor = Color.WHITE;
    // badge radius in dp
    public int badgeSize = 8;
}
