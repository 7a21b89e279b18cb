/*
 * Declares the paging operations a pager exposes, namely listeners, current item, population and
 * fake dragging, so callers can work through this interface.
 */
package com.dorrobex.viewpager;

import android.support.v4.view.ViewPager;

public interface PagerDelegate {

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void populate();

    void setCurrentItem(int index);

    int getCurrentItem();

    void fakeDragBy(float deltaX);

    boolean beginFakeDrag();

    void endFakeDrag();

    boolean isFakeDragging();

}
