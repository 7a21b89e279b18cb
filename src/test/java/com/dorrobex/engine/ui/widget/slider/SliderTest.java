/*
 * Exercises the slider widget under Robolectric. Each test builds a view through the component the
 * way the renderer does, lays it out in a real activity, then drives it with touch, key, draw and
 * form calls. A listener on the host's event bus appends "name=value" strings to events and keeps
 * the sending view in source, so assertions compare the exact event sequence. Values in the
 * assertions are real values, while getMax is the span max minus min.
 */
package com.dorrobex.engine.ui.widget.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.ui.ElementAttrs;
import com.dorrobex.engine.ui.data.FieldValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// mdpi: a dp is a px, so the default 160 x 31 style lays the slider out 160 px wide
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderTest {

    /**
     * Each field is rebuilt per test because JUnit makes a new instance for every test method, so
     * events and source start empty each time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final EngineHost host = new EngineHost(activity);
    private final SliderComponent component = new SliderComponent(host);
    private final List<String> events = new ArrayList<>();
    private View source;

    {
        // Registered in an instance initializer, so it is in place before any test body runs; only
        // the detail's "value" entry is recorded.
        host.getEventBus().setListener((view, name, detail) -> {
            source = view;
            events.add(name + "=" + detail.get("value"));
        });
    }

    /**
     * Reads the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
     * ClassCastException.
     */
    private static AttributeMap map(Object... pairs) {
        AttributeMap map = new AttributeMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    // made, bound and styled as the renderer does, then laid out in the page
    private SliderView slider(Object... attrs) {
        // Binding comes before the default style, and the main looper is idled after adding the
        // view so the layout pass runs and getWidth and getHeight are real when the test starts.
        SliderView view = (SliderView) component.onCreateView(new AttributeMap());
        component.binderFor(view).bind(view, map(attrs));
        component.applyStyle(view, component.getDefaultStyle());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The first x is sent as ACTION_DOWN, the last as ACTION_UP and any between as ACTION_MOVE,
     * all at y 15, inside the 31 px height; a single x sends only a down.
     */
    private static void drag(View view, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs[i], 15, 0));
        }
    }

    @Test
    public void dragEmitsChangingThenChangeWithTheRealValue() {
        // With min 10 and max 60 the 160 px width spans 50 steps: x 0 gives 10, x 80 gives 10 + 25
        // = 35 and x 160 gives 60. The final up at the same x adds only the change event, not
        // another changing.
        SliderView view = slider("min", 10, "max", 60, "value", 20);
        component.setEventEnabled("on", view, "change", true);
        component.setEventEnabled("on", view, "changing", true);
        assertEquals(160, view.getWidth());
        assertEquals(31, view.getHeight());

        drag(view, 0, 80, 160, 160);

        assertEquals(Arrays.asList("changing=10", "changing=35", "changing=60", "change=60"), events);
        assertSame(view, source);
    }

    @Test
    public void attributesSetRangeValueStepAndBlock() {
        // Only min is given, so the real range is 10 to 100 and the value starts at min: getMax is
        // the span 100 - 10 = 90 and getRealProgress adds min back.
        SliderView view = slider("min", 10);
        assertEquals(10, view.getRealProgress());
        assertEquals(90, view.getMax());

        // max arrives as the string "60" and is parsed, so the span becomes 60 - 10 = 50. A right
        // arrow key then moves by the step of 5, from 30 to 35.
        component.binderFor(view).bind(view, map("max", "60", "value", 30, "step", 5, "block-size", 20));
        assertEquals(50, view.getMax());
        assertEquals(30, view.getRealProgress());
        assertEquals(20, view.getThumb().getIntrinsicWidth());
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(35, view.getRealProgress());

        // A max that does not parse as a number leaves the previous span of 50 in place.
        component.binderFor(view).bind(view, map("max", "wide"));
        assertEquals(50, view.getMax());

        // Camel-case names work like the hyphenated ones, and the three-digit colour #0a0 expands
        // to opaque 0xFF00AA00.
        component.binderFor(view).bind(view, map("blockSize", 30, "blockColor", "#0a0"));
        assertEquals(30, view.getThumb().getIntrinsicWidth());
        assertEquals(0xFF00AA00, ((GradientDrawable) view.getThumb()).getColor().getDefaultColor());

        // a second min keeps the real max and value
        component.binderFor(view).bind(view, map("value", 60));
        component.binderFor(view).bind(view, map("min", 0));
        assertEquals(60, view.getMax());
        assertEquals(60, view.getRealProgress());
    }

    @Test
    public void eventsGoOutOnlyWhileOn() {
        // No event is switched on, so this drag from 40 to 80 records nothing.
        SliderView view = slider();
        drag(view, 40, 80);
        assertTrue(events.isEmpty());

        component.setEventEnabled("on", view, "changing", true);
        // In the default 0 to 100 range, x 120 of 160 gives 75. Only changing is on, and it fires
        // on the down alone, so the matching up adds nothing.
        drag(view, 120, 120);
        component.setEventEnabled("on", view, "changing", false);
        component.setEventEnabled("on", view, "change", true);
        // Now only change is on: the down at 40 is silent and the up reports 40 / 160 of 100 = 25.
        drag(view, 40, 40);
        assertEquals(Arrays.asList("changing=75", "change=25"), events);
    }

    @Test
    public void coloursGoToTrackProgressAndBlockNotTheBackground() {
        // Value 50 puts the block at the middle, x 80. The style's background colour must not
        // become a view background, which stays null.
        SliderView view = slider("value", 50, "activeColor", "#00f", "block-color", "green");
        component.applyStyle(view, map("backgroundColor", "#f00"));
        assertNull(view.getBackground());

        Bitmap bitmap = Bitmap.createBitmap(160, 31, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Sampled along the middle row: x 30 lies in the filled part (activeColor blue), x 80 on
        // the green block, and x 130 on the track painted with the style's red.
        assertEquals(Color.BLUE, bitmap.getPixel(30, 15));
        assertEquals(Color.GREEN, bitmap.getPixel(80, 15));
        assertEquals(Color.RED, bitmap.getPixel(130, 15));
    }

    @Test
    public void formValueIsTheRealValueUnderTheNameAndResetGoesToTheStart() {
        // With no name set there is no field value. Once named, the value is the real 40, not the
        // internal progress 30, and reset returns to min 10.
        SliderView view = slider("min", 10, "value", 40);
        assertNull(view.getFieldValue());

        ElementAttrs.setName(view, "volume");
        FieldValue value = view.getFieldValue();
        assertEquals("volume", value.getName());
        assertEquals(40, value.getValue());

        view.reset();
        assertEquals(10, view.getRealProgress());
    }
}
