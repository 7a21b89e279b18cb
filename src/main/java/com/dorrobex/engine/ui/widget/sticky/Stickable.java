/*
 * Contract for views the sticky scroll helper can pin: each reports the position where it pins and
 * receives its viewport position on every update.
 */
package com.dorrobex.engine.ui.widget.sticky;

public interface Stickable {
    void onScroll(int scrollY, boolean isFixed);

    int getOffsetTop();

}
