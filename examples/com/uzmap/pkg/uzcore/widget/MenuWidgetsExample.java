/*
 * Drives MenuItemView, IconLabelView and FloatBallView in a Robolectric activity and prints their
 * state. A blank 54 × 54 PNG serves as the icon, and the menu item is printed with a badge of 3,
 * both before and after selection. The debug ball is then tapped, and its dialog is given the
 * address of a loopback ServerSocket. Over the accepted socket, the test plays the IDE side: it
 * reads two lines, then sends a sync start, two progress steps, the start info and a script
 * fragment. Before each print, await polls until the effect shows.
 */
package com.uzmap.pkg.uzcore.widget;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uzmap.pkg.support.debug.DebugProgressDialog;
import com.uzmap.pkg.uzcore.CoreWindow;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

// Plays a host screen: a tab-bar item, an icon label and the floating debug ball over an activity.
@RunWith(RobolectricTestRunner.class)
public class MenuWidgetsExample {

    /**
     * Null until the ball's listener reports a status and message; await polls it.
     */
    private String result;

    @Test
    public void run() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final File iconFile = File.createTempFile("icon", ".png");
        iconFile.deleteOnExit();
        // A fully transparent 54 × 54 image, enough for the views to load and size an icon.
        ImageIO.write(new BufferedImage(54, 54, BufferedImage.TYPE_INT_ARGB), "png", iconFile);

        final MenuItem item = new MenuItem();
        item.text = "Home";
        item.iconUrl = iconFile.getPath();
        item.normalColor = Color.GRAY;
        item.selectedColor = Color.BLUE;
        final MenuItemView menuItem = MenuItemView.create(activity, item);
        // The bound arguments carry "3", the badge count the printout expects.
        menuItem.bind(new ModuleArgs(new JSONObject("{\"text\": \"3\"}")), new ItemState());
        System.out.println("menu item from " + iconFile.getName() + ", badge bound with count 3:");
        printItem(menuItem);
        menuItem.setSelected(true);
        printItem(menuItem);

        final IconLabelView iconLabel = new IconLabelView(activity, item);
        iconLabel.showLabel("Share");
        iconLabel.setIconPath(iconFile.getPath());
        // Child 0 is read as the icon and child 1 as the label; the width printed is from the
        // icon's layout params.
        System.out.println("icon label: label '" + ((TextView) iconLabel.getChildAt(1)).getText()
                + "', icon " + (iconLabel.getChildAt(0).getVisibility() == View.VISIBLE ? "shown " : "hidden ")
                + iconLabel.getChildAt(0).getLayoutParams().width + "px");

        final FloatBallView ball = FloatBallView.getInstance(activity);
        ball.setListener((status, message) -> result = status + " " + message);
        ball.setAppInfo(true, "example-app");
        ball.setDebugMode(true);
        ball.setDebugEnabled(true);
        ball.show();
        shadowOf(getMainLooper()).idle();
        System.out.println("debug ball shown: " + ball.isShown());
        // Port 0 takes any free port, with a backlog of 1, bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            final long now = SystemClock.uptimeMillis();
            // A down and an up at (5, 5) with the same time, passed straight to onTouchEvent, so
            // the ball sees a tap.
            ball.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ball.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            final Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("tapped; debug dialog showing: " + dialog.isShowing());
            final String address = "127.0.0.1:" + server.getLocalPort();
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(address);
            dialog.findViewById(android.R.id.button1).performClick();
            System.out.println("submitted " + address);
            // accept blocks until the ball connects to the submitted address.
            try (Socket peer = server.accept()) {
                await(() -> result != null);
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                System.out.println("listener: " + result);
                ball.sendLog(1, "example", "hello from the ball");
                // Bounds each readLine to 5 s; an idle peer then raises SocketTimeoutException
                // instead of hanging.
                peer.setSoTimeout(5000);
                final BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
                System.out.println("socket received: " + in.readLine());
                System.out.println("socket received: " + in.readLine());

                // the IDE's side: a project sync, its start info, then a script fragment
                final PrintWriter out = new PrintWriter(new OutputStreamWriter(peer.getOutputStream(), StandardCharsets.UTF_8), true);
                out.println("{\"type\": \"syncStart\", \"projectName\": \"example\", \"max\": 2}");
                // The progress dialog is taken to be the newest dialog once it is a
                // DebugProgressDialog.
                await(() -> ShadowDialog.getLatestDialog() instanceof DebugProgressDialog);
                final Dialog progress = ShadowDialog.getLatestDialog();
                printProgress("sync start", progress);
                out.println("{\"type\": \"syncProgress\", \"text\": \"index.html\", \"progress\": 1, \"total\": 2}");
                await(() -> ((ProgressBar) progress.findViewById(android.R.id.progress)).getProgress() == 1);
                printProgress("sync progress", progress);
                out.println("{\"type\": \"syncProgress\", \"text\": \"config.xml\", \"progress\": 2, \"total\": 2}");
                await(() -> ((ProgressBar) progress.findViewById(android.R.id.progress)).getProgress() == 2);
                printProgress("sync progress", progress);
                out.println("{\"type\": \"startInfo\", \"startInfo\": \"project example, 2 files\"}");
                // The start info is expected to close the progress dialog, so the wait ends when
                // it stops showing.
                await(() -> !progress.isShowing());
                System.out.println("start info: progress dialog showing: " + progress.isShowing());
                // The directory name is the app id given to setAppInfo.
                final File startInfo = new File(activity.getFilesDir(), "example-app/startInfo.txt");
                System.out.println("  wrote <app files>/example-app/startInfo.txt: "
                        + new String(Files.readAllBytes(startInfo.toPath()), StandardCharsets.UTF_8));
                final CoreWindow window = CoreWindow.from(activity);
                System.out.println("  window restarted at '" + window.getPage() + "' (empty: the start page)");
                out.println("{\"type\": \"message\", \"jsFragment\": \"api.alert({msg: 'synced'});\"}");
                await(() -> window.getLastScript() != null);
                System.out.println("script fragment: window received " + window.getLastScript());
            }
        }
        ball.disconnect();
        ball.hide();
        System.out.println("debug ball shown: " + ball.isShown());
    }

    // runs the main looper until done, for at most 5 s
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. The condition is checked before each sleep, so
        // it returns at once if already done. On timeout it returns silently, and the next print
        // shows the unmet state.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void printProgress(String line, Dialog dialog) {
        final ProgressBar bar = dialog.findViewById(android.R.id.progress);
        System.out.printf("%s: progress dialog showing: %b, text '%s', %d of %d%n", line, dialog.isShowing(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText(), bar.getProgress(), bar.getMax());
    }

    /**
     * Children are read as 0 icon, 1 label and 2 badge; the icon's params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    private static void printItem(MenuItemView view) {
        final TextView label = (TextView) view.getChildAt(1);
        final FrameLayout.LayoutParams icon = (FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        final TextView badge = (TextView) view.getChildAt(2);
        // Masking with 0xFFFFFF drops alpha, so Color.GRAY 0xFF888888 prints #888888 and
        // Color.BLUE prints #0000FF.
        System.out.printf("  selected=%b label '%s' colour #%06X, icon %dx%d px %s (on top: %b), badge '%s' %s%n",
                view.isSelected(), label.getText(), label.getCurrentTextColor() & 0xFFFFFF,
                icon.width, icon.height, icon.gravity == Gravity.CENTER_HORIZONTAL ? "top centre" : "gravity " + icon.gravity,
                view.isIconOnTop(), badge.getText(), badge.getVisibility() == View.VISIBLE ? "shown" : "hidden");
    }
}
