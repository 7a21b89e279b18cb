// Stand-in for the engine runtime's size value: plain, called members only.
package com.deepe.core.graphics;

public class Size {

    public final float width, height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
