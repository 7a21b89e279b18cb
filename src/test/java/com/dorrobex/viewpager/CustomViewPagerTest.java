/*
 * Checks CustomViewPager paging under Robolectric, with the pagers, sizes, drags and duration
 * readings supplied by ViewPagerExample. With transform enabled the pager pages on vertical drags
 * instead of horizontal ones. The scroll factor passed to configureScroller multiplies the
 * page-turn duration.
 */
package com.dorrobex.viewpager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorrobex.viewpager.ViewPagerExample.HEIGHT;
import static com.dorrobex.viewpager.ViewPagerExample.WIDTH;
import static com.dorrobex.viewpager.ViewPagerExample.drag;
import static com.dorrobex.viewpager.ViewPagerExample.scrollDuration;
import static com.dorrobex.viewpager.ViewPagerExample.showPager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void transformedPagerTurnsOnAVerticalDragUpward() {
        CustomViewPager pager = showPager();
        pager.setTransformEnabled(true);
        // An upward drag from 80% to 10% of the height counts as a forward swipe.
        drag(pager, WIDTH / 2f, HEIGHT * 0.8f, WIDTH / 2f, HEIGHT * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        // A horizontal drag no longer pages.
        drag(pager, WIDTH * 0.9f, HEIGHT / 2f, WIDTH * 0.1f, HEIGHT / 2f);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void plainPagerTurnsOnAHorizontalDragOnly() {
        CustomViewPager pager = showPager();
        // Without transform the vertical drag is ignored, while a right-to-left horizontal drag
        // turns to page 1.
        drag(pager, WIDTH / 2f, HEIGHT * 0.8f, WIDTH / 2f, HEIGHT * 0.1f);
        assertEquals(0, pager.getCurrentItem());
        drag(pager, WIDTH * 0.9f, HEIGHT / 2f, WIDTH * 0.1f, HEIGHT / 2f);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void scrollFactorScalesTheDuration() throws Exception {
        // Both pagers scroll from page 0 to page 2 with animation, so the only difference is the
        // factor; a factor of 2 must give exactly twice the duration of 1.
        CustomViewPager plain = showPager();
        plain.configureScroller(null, 1f);
        plain.setCurrentItem(2, true);
        CustomViewPager slow = showPager();
        slow.configureScroller(null, 2f);
        slow.setCurrentItem(2, true);
        assertTrue(scrollDuration(plain) > 0);
        assertEquals(2 * scrollDuration(plain), scrollDuration(slow));
    }

    @Test
    public void transformedVerticalScrollFollowsHorizontalAbility() {
        CustomViewPager pager = showPager();
        pager.setTransformEnabled(true);
        // At page 0, a transformed pager reports forward paging as downward vertical scroll, no
        // backward scroll, and no horizontal scroll.
        assertTrue(pager.canScrollVertically(1));
        assertFalse(pager.canScrollVertically(-1));
        assertFalse(pager.canScrollHorizontally(1));
    }
}
