/*
 * Gives the ViewPager page-change callback a name in this package, adding no methods.
 */
package com.dorrobex.viewpager;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
