/*
 * Builds a CustomViewPager over three TextView pages in a Robolectric activity and lays it out by
 * hand at WIDTH × HEIGHT. With transform enabled, it drags the pager straight up. It then
 * configures the scroller with a factor of 2 and jumps smoothly to page 2. After each step it
 * prints the current page and the duration held by the pager's private Scroller.
 */
package com.dorrobex.viewpager;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host screen: an activity holding a CustomViewPager over three pages, dragged and
 * scrolled as a user and the screen would. Run: mvn -B test -Dtest=ViewPagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerExample {

    /**
     * A fixed size makes the touch coordinates in run() exact pixel positions inside the pager.
     */
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;

    @Test
    public void run() throws Exception {
        CustomViewPager pager = showPager();
        pager.setTransformEnabled(true);
        System.out.println("page " + pager.getCurrentItem());

        // From (540, 1536) to (540, 192): a purely vertical upward drag with no horizontal motion.
        drag(pager, WIDTH / 2f, HEIGHT * 0.8f, WIDTH / 2f, HEIGHT * 0.1f);
        System.out.println("after a vertical drag upward: page " + pager.getCurrentItem()
                + ", scroll duration " + scrollDuration(pager) + " ms");

        // Passes null with a factor of 2; the duration printed after the jump shows the effect.
        pager.configureScroller(null, 2f);
        pager.setCurrentItem(2, true);
        System.out.println("after setCurrentItem(2, true) with factor 2: page " + pager.getCurrentItem()
                + ", scroll duration " + scrollDuration(pager) + " ms");
    }

    // An activity showing a CustomViewPager over three text pages, laid out at WIDTH x HEIGHT.
    static CustomViewPager showPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity);
        // instantiateItem returns the page view itself, so isViewFromObject can compare by
        // identity and destroyItem can cast the object back to a View.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Lets pending main-looper work run. The explicit measure and layout then fix the pager at
        // WIDTH × HEIGHT, whatever size the activity window gave it.
        shadowOf(getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, WIDTH, HEIGHT);
        return pager;
    }

    // A one-finger drag: down, ten moves 10 ms apart, up.
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Each event shares this down time; moves are stamped down+10 through down+100, and the up
        // comes at down+110.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Linear steps toward the target: for i = 5, y = 1536 + (192 − 1536) × 5 / 10 = 864.
            float x = fromX + (toX - fromX) * i / 10;
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    // The duration of the pager's current scroll, as its scroller was asked to run it.
    static int scrollDuration(ViewPager pager) throws Exception {
        // Reads ViewPager's private mScroller field. getDeclaredField throws NoSuchFieldException
        // if the ViewPager class in use lacks that field.
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        return ((Scroller) field.get(pager)).getDuration();
    }
}
