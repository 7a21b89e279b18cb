/*
 * Robolectric tests build menu item views from MenuItem data and check their layout. In these
 * views child 0 is the icon, child 1 the label and child 2 the badge. Icons are blank PNG files
 * written to a temporary folder, and their paths serve as icon URLs. One test serves a PNG from a
 * local HTTP server to cover icons loaded from a URL, polling the main looper until it shows.
 */
package com.uzmap.pkg.uzcore.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MenuViewsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a transparent image of w by h pixels and returns its path. TemporaryFolder deletes
     * the file after the test.
     */
    private String png(int w, int h) throws Exception {
        final File f = tmp.newFile();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
        return f.getPath();
    }

    /**
     * The selected colour is red, while the unselected label colour checked in the tests is gray.
     */
    private static MenuItem item(String text, String icon, int maxSize) {
        final MenuItem item = new MenuItem();
        item.text = text;
        item.iconUrl = icon;
        item.iconMaxSize = maxSize;
        item.selectedColor = Color.RED;
        return item;
    }

    private MenuItemView view(String text, String icon, int maxSize) {
        return MenuItemView.create(context, item(text, icon, maxSize));
    }

    /**
     * Casts the item view to FrameLayout, so a view of another type throws ClassCastException.
     */
    private static FrameLayout.LayoutParams params(View view, int child) {
        return (FrameLayout.LayoutParams) ((FrameLayout) view).getChildAt(child).getLayoutParams();
    }

    @Test
    public void menuItemShowsLabelIconBadgeAndSelection() throws Exception {
        // A 54 px image with a max size of 27 gets a width param of 27, while the drawable keeps
        // its 54 px intrinsic width. The icon is below the 49 dp threshold, so it stays centred
        // over a label pinned to the bottom.
        final MenuItem item = item("Home", png(54, 54), 27);
        item.selectedIconUrl = png(20, 20);
        final MenuItemView view = MenuItemView.create(context, item);
        final TextView label = (TextView) view.getChildAt(1);
        final ImageView icon = (ImageView) view.getChildAt(0);
        assertEquals("Home", label.getText().toString());
        assertEquals(27, params(view, 0).width);
        assertEquals(Gravity.CENTER_HORIZONTAL, params(view, 0).gravity);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(view, 1).gravity);
        assertFalse(view.isIconOnTop());

        // A numeric 5 shows the badge as "5", and the text '0' hides it again with GONE.
        view.bind(new ModuleArgs(new JSONObject("{text:5}")), new ItemState());
        final TextView badge = (TextView) view.getChildAt(2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        view.bind(new ModuleArgs(new JSONObject("{text:'0'}")), new ItemState());
        assertEquals(View.GONE, badge.getVisibility());

        assertEquals(Color.GRAY, label.getCurrentTextColor());
        // getCurrent picks the drawable for the current state: 54 px unselected, and the 20 px
        // selectedIconUrl image once selected.
        assertEquals(54, icon.getDrawable().getCurrent().getIntrinsicWidth());
        view.setSelected(true);
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(20, icon.getDrawable().getCurrent().getIntrinsicWidth());
        view.setSelected(false);
        assertEquals(Color.GRAY, label.getCurrentTextColor());
    }

    @Test
    public void labelOnlyIconOnlyAndIconOverThreshold() throws Exception {
        // With no icon the icon view is GONE and the label is centred. With no text the label is
        // GONE and the icon is centred.
        final MenuItemView labelOnly = view("Me", null, 27);
        assertEquals(View.GONE, labelOnly.getChildAt(0).getVisibility());
        assertEquals(Gravity.CENTER, params(labelOnly, 1).gravity);

        final MenuItemView iconOnly = view(null, png(10, 10), 27);
        assertEquals(View.GONE, iconOnly.getChildAt(1).getVisibility());
        assertEquals(Gravity.CENTER, params(iconOnly, 0).gravity);

        // a 60dp icon over a 49dp threshold, with the 12dp label 2dp above the bottom
        final MenuItemView big = view("Go", png(30, 30), 60);
        assertTrue(big.isIconOnTop());
        // 60 + 14 - 49 = 25: the icon size plus the label's 14 dp bottom margin, minus the
        // threshold, is how far the stack overruns.
        assertEquals(60 + 14 - 49, big.getTextOffset());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(big, 0).gravity);
        assertEquals(14, params(big, 0).bottomMargin);
    }

    @Test
    public void iconLabelShowsLabelAndIconFromUrl() throws Exception {
        final byte[] image = Files.readAllBytes(new File(png(40, 20)).toPath());
        // Port 0 on loopback picks a free port. Every path answers 200 with the image bytes and
        // their exact length.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            final MenuItem item = new MenuItem();
            item.iconMaxSize = 20;
            // With a max size of 20, the 40x20 image is scaled by 20/40 = 0.5 to 20x10, keeping
            // its aspect ratio.
            final IconLabelView view = new IconLabelView(context, item);
            view.showLabel("Share");
            view.setIconPath("http://127.0.0.1:" + server.getAddress().getPort() + "/i.png");
            final View icon = view.getChildAt(0);
            // Polls up to 250 times at 20 ms (about 5 s), idling the main looper each time so the
            // loaded icon, delivered from another thread, gets applied.
            for (int i = 0; i < 250 && icon.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals(20, icon.getLayoutParams().width);
            assertEquals(10, icon.getLayoutParams().height);
            assertEquals("Share", ((TextView) view.getChildAt(1)).getText().toString());
            assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
        } finally {
            // Stopping in finally frees the server thread and port even when an assertion fails.
            server.stop(0);
        }
    }
}
