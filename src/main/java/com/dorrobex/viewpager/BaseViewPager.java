package com.dorrobex.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager base: a plain ViewPager that a subclass may report as scrollable whatever its pages.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // false keeps the scroll checks to what the pages allow.
    public boolean isAlwaysScrollable() {
        return false;
    }
}
