/*
 * Drives a slider component and two sticky components as a renderer would, under Robolectric with
 * native graphics, and prints what follows. The bus listener is set first, so every event either
 * component sends is printed, with the two sticky views named by who(). The slider is created
 * empty, then bound, styled, enabled for "change" and "changing", attached and laid out. It is
 * then fed a touch drag and a DPAD_RIGHT key, and removed. Next, a ScrollView subclass hands its
 * layout, scroll, draw and touch callbacks to a StickyScrollHelper. At each scroll offset the test
 * reads the held sticky from alpha, renders the view to find what is drawn at its top row, and
 * taps there.
 */
package com.dorrobex.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.dorrobex.engine.ui.widget.slider.SliderComponent;
import com.dorrobex.engine.ui.widget.sticky.StickyComponent;
import com.dorrobex.engine.ui.widget.sticky.StickyScrollHelper;
import com.dorrobex.engine.ui.widget.sticky.StickyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the engine's renderer: makes a slider and two sticky elements in a page, drags the slider and
 * scrolls the page, printing the events the elements send, which sticky element is held, which element
 * is drawn at the top of the scroll view and what a tap there reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineWidgetsExample {

    /**
     * Built through setup, so the activity is resumed and its content frame can lay out the views
     * added to it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup page = activity.findViewById(android.R.id.content);
    /**
     * One host serves both components, so events from the slider and the stickies all reach the
     * single listener set on its bus.
     */
    private final EngineHost host = new EngineHost(activity);
    /**
     * Assigned only when the sticky views are made; who() compares by identity, so until then
     * every view prints through toString.
     */
    private StickyView first;
    private StickyView second;

    private String who(View view) {
        return view == first ? "first sticky" : view == second ? "second sticky" : view.toString();
    }

    /**
     * Reads the arguments as alternating key and value: map("min", 10, "max", 60) gives min→10 and
     * max→60. An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1], and a non-String
     * key throws ClassCastException.
     */
    private static AttributeMap map(Object... pairs) {
        AttributeMap map = new AttributeMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Runs what is queued on the main looper, so a view just added is measured and laid out before
     * its size is read.
     */
    private void layOut() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() {
        host.getEventBus().setListener((view, name, detail) ->
                System.out.println("  event  " + who(view) + " " + name + " " + detail));

        System.out.println("slider: min 10, max 60, value 20, step 5, blockSize 30, blockColor #0a0, 160 x 31 dp");
        SliderComponent sliders = new SliderComponent(host);
        // Created from an empty map; the values the slider shows come only from the bind call
        // below.
        View slider = sliders.onCreateView(new AttributeMap());
        sliders.getBinder(slider).bind(slider, map("min", 10, "max", 60, "value", 20, "step", 5,
                "blockSize", 30, "blockColor", "#0a0", "activeColor", "#1e90ff"));
        // Starts from the component's default style and adds a background colour before applying
        // it.
        AttributeMap style = sliders.getDefaultStyle();
        style.put("backgroundColor", "#ddd");
        sliders.applyStyle(slider, style);
        // Only events enabled under "on" are sent to the bus listener, so without these two the
        // drag would print nothing.
        sliders.setEventEnabled("on", slider, "change", true);
        sliders.setEventEnabled("on", slider, "changing", true);
        page.addView(slider);
        layOut();
        // The cast holds only if binding gave the SeekBar a GradientDrawable thumb; otherwise it
        // throws ClassCastException.
        GradientDrawable thumb = (GradientDrawable) ((SeekBar) slider).getThumb();
        System.out.println("thumb " + thumb.getIntrinsicWidth() + " x " + thumb.getIntrinsicHeight()
                + ", colour #" + Integer.toHexString(thumb.getColor().getDefaultColor()));
        // Index 0 becomes DOWN, the last index UP and the others MOVE, so the trace is DOWN 16,
        // MOVE 64, MOVE 120, UP 120; the up lands where the last move did.
        float[] xs = {16, 64, 120, 120};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            System.out.println("touch " + MotionEvent.actionToString(action) + " at x=" + xs[i] + " of "
                    + slider.getWidth());
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs[i], 15, 0));
        }
        System.out.println("key DPAD_RIGHT: one step");
        // Calls the key handler directly, so focus and key dispatch play no part.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        page.removeView(slider);

        System.out.println("sticky: 100 plain, first sticky 50 red, 300 plain, second sticky 50 blue,"
                + " 1000 plain; 200 high scroll view");
        // Each override calls super first, then the helper, so the helper always sees the scroll
        // view's own result: children already placed, offset already changed, children already
        // drawn.
        ScrollView scroll = new ScrollView(activity) {
            final StickyScrollHelper helper = new StickyScrollHelper(this);

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                helper.onLayoutChange(changed, l, t, r, b);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // The helper gets the scroll view's own bounds after every offset change, not only
                // on layout.
                helper.onLayout(getLeft(), getTop(), getRight(), getBottom());
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // Drawn after the children, so whatever the helper paints lies above the rows.
                helper.drawSticky(canvas);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                helper.onInterceptTouch(ev);
                return super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                helper.onTouch(ev);
                return super.onTouchEvent(ev);
            }
        };
        // Column rows, top to bottom: plain 0–100, first sticky 100–150, plain 150–450, second
        // sticky 450–500, plain 500–1500. With a 200-high viewport, the deepest scroll is 1300.
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        StickyComponent stickies = new StickyComponent(host);
        column.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 100);
        first = (StickyView) stickies.onCreateView(new AttributeMap());
        stickies.applyStyle(first, map("backgroundColor", "#f00"));
        column.addView(first, ViewGroup.LayoutParams.MATCH_PARENT, 50);
        column.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 300);
        second = (StickyView) stickies.onCreateView(new AttributeMap());
        stickies.applyStyle(second, map("backgroundColor", "#00f"));
        column.addView(second, ViewGroup.LayoutParams.MATCH_PARENT, 50);
        column.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 1000);
        page.addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, 200);
        layOut();
        // Events are enabled only after the first layout, so nothing sticky-related is printed
        // before the loop.
        stickies.setEventEnabled("on", first, "scroll", true);
        stickies.setEventEnabled("on", second, "scroll", true);
        stickies.setEventEnabled("on", first, "click", true);
        stickies.setEventEnabled("on", second, "click", true);
        // Against the column, 60 is before the first sticky reaches the top, 150 and 420 are past
        // it but before the second, 500 is past the second, and 0 returns to the start.
        for (int y : new int[]{60, 150, 420, 500, 0}) {
            System.out.println("scroll to " + y);
            scroll.scrollTo(0, y);
            // A sticky whose alpha is 0 is read as held by the helper. The first is tested first,
            // so it wins if both are 0.
            String held = first.getAlpha() == 0f ? "first sticky" : second.getAlpha() == 0f ? "second sticky" : "none";
            System.out.println("  held   " + held);
            // drawn as its parent draws it: shifted by its scroll
            Bitmap bitmap = Bitmap.createBitmap(scroll.getWidth(), scroll.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(0, -y);
            scroll.draw(canvas);
            // Row 0 of the bitmap is the top edge of the visible area. #f00 equals Color.RED and
            // #00f equals Color.BLUE, while the plain rows have no background, so their pixel
            // matches neither.
            int top = bitmap.getPixel(scroll.getWidth() / 2, 0);
            System.out.println("  top    "
                    + (top == Color.RED ? "first sticky" : top == Color.BLUE ? "second sticky" : "plain row"));
            System.out.println("  tap    at y=10");
            // A down and an up at the same point, 10 px below the visible top, make a tap unless
            // the scroll view intercepts it.
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, scroll.getWidth() / 2f, 10, 0));
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, scroll.getWidth() / 2f, 10, 0));
            // Runs the work the tap posted, such as a view's click, before the next offset.
            layOut();
        }
    }
}
