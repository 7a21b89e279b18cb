/*
 * Tests how sticky views report scrolling and how the scroll helper holds and draws them, using a
 * hand-built column inside a scroll view that is measured and laid out once in the constructor.
 * Each scroll goes through scrollTo, which moves the scroll view and then calls the helper's
 * onLayout as the container would. drawnAt reads back the vertical translation the helper applies
 * when drawing the held view. Events land in one list, labelled by whether the sender is first.
 */
package com.dorrobex.engine.ui.widget.sticky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// xhdpi: 2 px a dp. A column of plain 100 px, first sticky 50 px at 100, plain 300, second sticky 50 px
// at 450, plain 1000, in a 200 px high scroll view.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class StickyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final EngineHost host = new EngineHost(context);
    private final StickyComponent component = new StickyComponent(host);
    private final List<String> events = new ArrayList<>();
    private final ScrollView scroll = new ScrollView(context);
    private final LinearLayout column = new LinearLayout(context);
    private StickyView first;
    private StickyView second;
    /**
     * Built before any child exists. refresh is called at the end of the constructor, after
     * measure and layout, so the children have their final positions when it runs.
     */
    private final StickyScrollHelper helper = new StickyScrollHelper(scroll);

    public StickyTest() {
        // The lambda reads first when an event arrives, so it sees the view assigned below; any
        // sender other than first is labelled second.
        host.getEventBus().setListener((view, name, detail) ->
                events.add((view == first ? "first " : "second ") + name + detail));
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        plain(100);
        first = sticky();
        plain(300);
        second = sticky();
        plain(1000);
        // Exact 300 x 200 specs fix the scroll view's size. The column inside is 1500 px tall, so
        // it can scroll up to 1300 px.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 200);
        helper.refresh();
    }

    private void plain(int height) {
        column.addView(new View(context), ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private StickyView sticky() {
        StickyView view = (StickyView) component.onCreateView(new AttributeMap());
        column.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 50);
        return view;
    }

    // as the scroll container does on each scroll
    private void scrollTo(int y) {
        scroll.scrollTo(0, y);
        helper.onLayout(0, 0, 300, 200);
    }

    // where the held view is drawn over the content, NaN when none is held
    private float drawnAt() {
        // A Canvas subclass that only records dy; if drawSticky never translates, NaN is left as
        // the answer for no held view.
        float[] at = {Float.NaN};
        helper.drawSticky(new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                at[0] = dy;
            }
        });
        return at[0];
    }

    @Test
    public void stickyReportsScrollingAndSticksAtItsOffsetTop() {
        AttributeMap attrs = new AttributeMap();
        // offset-top is given in dp, so 10 becomes 20 px at xhdpi.
        attrs.put("offset-top", "10");
        attrs.put("container", "#list");
        component.binderFor(first).bind(first, attrs);
        component.setEventEnabled("on", first, "scroll", true);
        assertEquals(20, first.getOffsetTop());

        // At 60, the view 100 px down the content sits 40 px below the top, reported as 20 dp and
        // not yet within its 20 px offset. At 90 it is 10 px below, inside the offset, so it is
        // fixed, reports its 10 dp offset, and its in-list copy is hidden.
        scrollTo(60);
        scrollTo(90);

        assertEquals(Arrays.asList("first scroll{scrollTop=20, isFixed=false}",
                "first scroll{scrollTop=10, isFixed=true}"), events);
        assertEquals(0f, first.getAlpha(), 0f);
    }

    @Test
    public void scrollEventsOnlyWhileOnOtherEventsGoToTheBase() {
        // Only the scroll to 20 happens while second's scroll event is on: 450 - 20 = 430 px,
        // reported as 215 dp. A click still reaches the listener, with an empty detail.
        scrollTo(10);
        component.setEventEnabled("on", second, "scroll", true);
        scrollTo(20);
        component.setEventEnabled("on", second, "scroll", false);
        scrollTo(30);
        component.setEventEnabled("on", first, "click", true);
        first.performClick();

        assertEquals(Arrays.asList("second scroll{scrollTop=215, isFixed=false}", "first click{}"), events);
    }

    @Test
    public void helperHoldsTheLastPassedTheNextPushesItUpAndScrollingBackReleases() {
        // The offset defaults to zero here. At 150, first (top 100) has passed the top and is
        // held: it is drawn at the scroll position 150 while its own copy is hidden.
        scrollTo(150);
        assertEquals(0f, first.getAlpha(), 0f);
        assertEquals(1f, second.getAlpha(), 0f);
        assertEquals(150f, drawnAt(), 0f);

        // At 420, second's top of 450 is 30 px below the viewport top, less than first's 50 px
        // height, so first is pushed up and drawn at 450 - 50 = 400.
        scrollTo(420);
        assertEquals(400f, drawnAt(), 0f);

        // At 500 second has passed as well and takes over: it is drawn at 500 and hidden in place,
        // and first becomes visible again.
        scrollTo(500);
        assertEquals(1f, first.getAlpha(), 0f);
        assertEquals(0f, second.getAlpha(), 0f);
        assertEquals(500f, drawnAt(), 0f);

        // Back at 0 nothing has passed, so nothing is drawn and second is shown again.
        scrollTo(0);
        assertEquals(1f, second.getAlpha(), 0f);
        assertTrue(Float.isNaN(drawnAt()));
    }
}
