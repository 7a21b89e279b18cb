/*
 * Makes a ViewPager page vertically while the transform flag is on. Each touch event is remapped
 * by swapXY, so the base pager sees vertical drags as horizontal ones. The event then goes through
 * handleInterceptTouch or handleTouch, which update pointer state and tell the parent whether it
 * may intercept. The event is remapped back before returning. TranslatePageTransformer cancels the
 * default horizontal slide and moves pages along Y instead. configureScroller installs a
 * DurationScroller whose factor scales page animation time. With the flag off, both touch
 * overrides defer to the base class.
 */
package com.dorrobex.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class CustomViewPager extends BaseViewPager {

    /**
     * Only enabling it calls initTransformer; clearing it leaves the transformer and over-scroll
     * mode installed.
     */
    private boolean transformEnabled;

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Stays 0 until initTransformer reads the scaled paging slop, which happens only when the
     * transform is enabled, the only time it is compared.
     */
    private int touchSlop;
    /**
     * These coordinates are in swapped space, so the X fields hold the original vertical position
     * scaled to the width.
     */
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;

    /**
     * Null until replaceScroller succeeds; configureScroller skips the factor while it is null.
     */
    private DurationScroller scroller;
    private ViewPager.PageTransformer pageTransformer;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the pager rests exactly on the first or last page, touch control is handed
                // back to the parent.
                if ((position == 0 || position == getAdapter().getCount() - 1)
                        && positionOffsetPixels == 0) {
                    requestDisallowIntercept(false);
                }
            }
        });
    }

    // Swaps the event's axes, scaled to the view size, so vertical drags are handled as horizontal ones.
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float x = ev.getX();
        float y = ev.getY();
        // Example on a 400x800 view: a touch at (100, 400) becomes (200, 200), and swapping again
        // gives back (100, 400), so two calls cancel out.
        float newX = (y / height) * width;
        float newY = (x / width) * height;
        // Changes the caller's event in place and returns that same object, which is why the touch
        // overrides call this a second time to restore it.
        ev.setLocation(newX, newY);
        return ev;
    }

    private void handleInterceptTouch(MotionEvent ev) {
        // Masking strips the pointer-index bits, so pointer up and down actions match for any
        // pointer.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                initialMotionX = lastMotionX = ev.getX();
                initialMotionY = lastMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                // Keeps the parent from taking the gesture until a move shows which axis
                // dominates.
                requestDisallowIntercept(true);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(activePointerId);
                float newY = ev.getY(pointerIndex);
                float dY = newY - lastMotionY;
                float yDiff = Math.abs(dY);
                float newX = ev.getX(pointerIndex);
                float xDiff = Math.abs(newX - initialMotionX);
                // In swapped space Y is the original horizontal axis, so this catches a drag
                // across the paging direction. Y must pass the slop and be more than double X.
                // Example with slop 8, dY 20 and xDiff 5: 20 > 8 and 10 > 5, so the parent may
                // intercept.
                if (yDiff > touchSlop && yDiff * .5f > xDiff) {
                    requestDisallowIntercept(false);
                    // Rebases lastMotionY to one slop past the start in the drag's direction.
                    // Example: start 100, slop 8, dragging down gives 108.
                    lastMotionY = dY > 0 ? (initialMotionY + touchSlop) : (initialMotionY - touchSlop);
                    lastMotionX = newX;
                    break;
                }
                // A drag along the paging axis past the slop keeps the parent blocked.
                if (xDiff > touchSlop) {
                    requestDisallowIntercept(true);
                }
                break;
        }
    }

    private void handleTouch(MotionEvent ev) {
        // Skips only this bookkeeping; the base class still receives the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return;
        }
        final PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = ev.getActionIndex();
                lastMotionY = ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                // -1 means the active pointer is absent from this event.
                if (activePointerIndex == -1) {
                    break;
                }
                final float y = ev.getY(activePointerIndex);
                final float yDiff = Math.abs(y - lastMotionY);
                final float x = ev.getX(activePointerIndex);
                final float xDiff = Math.abs(x - lastMotionX);
                // Unlike the intercept path, Y only has to exceed X, and both deltas are measured
                // from the last position rather than the start.
                if (yDiff > touchSlop && yDiff > xDiff) {
                    requestDisallowIntercept(true);
                    lastMotionY = y - initialMotionY > 0 ? (initialMotionY + touchSlop) : (initialMotionY - touchSlop);
                    lastMotionX = x;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                // Reads Y for the pointer that onPointerUp has just made active.
                int pointerIndex = ev.findPointerIndex(activePointerId);
                lastMotionY = ev.getY(pointerIndex);
                break;
        }
    }

    private void onPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Expects a second pointer; whichever of the first two indices did not lift takes
            // over.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }


    public void configureScroller(Interpolator interpolator, float scrollFactor) {
        replaceScroller(interpolator);
        if (scroller != null) {
            scroller.setScrollFactor(scrollFactor);
        }
    }

    @Override
    public boolean canScrollHorizontally(int dir) {
        // With the transform on, horizontal scrolling is reported as impossible; when
        // isAlwaysScrollable is true, both checks report true.
        boolean ret = isTransformEnabled() ? false : super.canScrollHorizontally(dir);
        if (isAlwaysScrollable()) {
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean canScrollVertically(int dir) {
        // While the transform is on, the vertical check asks the base horizontal check, which
        // matches the swapped axes.
        boolean ret = isTransformEnabled() ? super.canScrollHorizontally(dir) : super.canScrollVertically(dir);
        if (isAlwaysScrollable()) {
            ret = true;
        }
        return ret;
    }

    public void setTransformEnabled(boolean enabled) {
        transformEnabled = enabled;
        if (enabled) {
            initTransformer();
        }
    }

    protected final void requestDisallowIntercept(boolean disallowIntercept) {
        ViewParent viewParent = getViewParent(this);
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private static ViewParent getViewParent(View view) {
        return view.getParent();
    }

    public boolean isTransformEnabled() {
        return transformEnabled;
    }

    public boolean isTransformDisabled() {
        return !isTransformEnabled();
    }

    // Only reads the transform flag; has no further effect.
    public final void refreshTransformState() {
        isTransformEnabled();
    }

    private void initTransformer() {
        pageTransformer = new TranslatePageTransformer();
        // Passing true makes the pager draw its pages in reverse order.
        setPageTransformer(true, pageTransformer);
        setOverScrollMode(OVER_SCROLL_NEVER);
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    // Replaces ViewPager's private scroller via reflection so the scroll duration can be scaled.
    private void replaceScroller(Interpolator interpolator) {
        if (scroller == null) {
            try {
                // Looks up the base pager's private field by name. Any failure is printed and
                // leaves scroller null, so the scroller is replaced only once and later calls keep
                // the first interpolator.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                interpolatorField.setAccessible(true);
                DurationScroller newScroller;
                if (interpolator == null) {
                    newScroller = new DurationScroller(getContext());
                } else {
                    newScroller = new DurationScroller(getContext(), interpolator);
                }
                scroller = newScroller;
                // From here the base pager's page animations go through
                // DurationScroller.startScroll.
                scrollerField.set(this, newScroller);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isTransformDisabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        // The base class sees swapped coordinates; the second swap restores them for the caller.
        ev = swapXY(ev);
        handleInterceptTouch(ev);
        boolean intercept = super.onInterceptTouchEvent(ev);
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isTransformDisabled()) {
            return super.onTouchEvent(ev);
        }
        ev = swapXY(ev);
        handleTouch(ev);
        boolean handled = super.onTouchEvent(ev);
        swapXY(ev);
        return handled;
    }

    private static final class TranslatePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Negating position times width cancels the default horizontal offset, and position
            // times height shifts the page one screen per step. Example: at position 1, an
            // 800-high page moves 800 px down.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
