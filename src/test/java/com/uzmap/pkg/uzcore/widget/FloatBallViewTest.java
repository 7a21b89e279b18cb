/*
 * Robolectric tests drive the float ball singleton inside a real activity, using loopback sockets
 * as the IDE side of the debug link. Setup resets the static singletons, builds a fresh activity
 * and shows the ball. It also registers a listener that records the latest status and message in
 * result. Tests feed touches straight into onTouchEvent, fill in the dialog a tap opens, and read
 * or write newline-separated JSON on the accepted socket. A tap opens that dialog only after
 * setDebugEnabled(true), so each test that submits an address enables debug first.
 */
package com.uzmap.pkg.uzcore.widget;

import static android.os.Looper.getMainLooper;
import static com.uzmap.pkg.uzcore.widget.MenuWidgetsExample.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uzmap.pkg.support.debug.DebugProgressDialog;
import com.uzmap.pkg.support.debug.DebugServer;
import com.uzmap.pkg.support.device.ScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallViewTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private FloatBallView ball;
    private String result;

    @Before
    public void setUp() throws Exception {
        // both are process-wide singletons; each test has its own activity
        for (Class<?> c : new Class<?>[]{FloatBallView.class, DebugServer.class}) {
            // getDeclaredField throws NoSuchFieldException if either class lacks an "instance"
            // field, which fails every test at setup.
            final java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Clearing the static makes the next getInstance build a new ball bound to this test's
            // activity rather than reuse one tied to an earlier test's window.
            f.set(null, null);
        }
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ball = FloatBallView.getInstance(activity);
        // result stays null until the listener fires, which is what submit waits on.
        ball.setListener((status, message) -> result = status + " " + message);
        ball.show();
        // Runs the main-looper work posted by show so the ball is attached before any assertion.
        shadowOf(getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        // Down, move and up events all share one timestamp, so no test depends on timing between
        // events.
        ball.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap() {
        // Down and up land on the same point with no move, so the ball sees a tap, not a drag.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
    }

    /**
     * Taps to open the address dialog, types into its edit field, clicks the positive button and
     * waits until the listener reports an outcome. It returns the dialog's message view, where the
     * status text appears. If the tap opened no dialog, getLatestDialog is null and this throws.
     */
    private TextView submit(String address) throws Exception {
        tap();
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(address);
        dialog.findViewById(android.R.id.button1).performClick();
        await(() -> result != null);
        return dialog.findViewById(android.R.id.message);
    }

    @Test
    public void submittedAddressConnectsAndLogsGoToServer() throws Exception {
        assertTrue(ball.isShown());
        ball.setAppInfo(true, "A1");
        ball.setDebugEnabled(true);
        // Port 0 picks a free port, and backlog 1 lets the ball's connect complete before accept
        // is called, so submit can finish first.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            submit("127.0.0.1:" + server.getLocalPort());
            assertEquals("1 connected to 127.0.0.1:" + server.getLocalPort(), result);
            assertEquals("WiFi调试已连接", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The first line read must carry appId A1 from setAppInfo, so the connection sends app
            // info before this log line.
            ball.sendLog(2, "page", "loaded");
            try (Socket peer = server.accept()) {
                // The 5 s timeout makes a missing line fail the test instead of hanging it.
                peer.setSoTimeout(5000);
                final BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
                assertTrue(in.readLine().contains("\"appId\":\"A1\""));
                final String log = in.readLine();
                assertTrue(log, log.contains("\"tag\":\"page\"") && log.contains("\"msg\":\"loaded\""));
            }
        }
        ball.hide();
        assertFalse(ball.isShown());
    }

    @Test
    public void serverSyncShowsProgressAndStartInfoDismissesItAndIsSaved() throws Exception {
        ball.setAppInfo(true, "A2");
        ball.setDebugMode(true);
        ball.setDebugEnabled(true);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            submit("127.0.0.1:" + server.getLocalPort());
            try (Socket peer = server.accept()) {
                final PrintWriter out = new PrintWriter(peer.getOutputStream(), true);
                out.println("{\"type\": \"syncStart\", \"projectName\": \"p\", \"max\": 3}");
                out.println("{\"type\": \"syncProgress\", \"text\": \"a.html\", \"progress\": 1, \"total\": 3}");
                // Server messages are handled off the test thread, so this polls until the
                // progress dialog exists and has applied syncProgress (progress 1 of max 3).
                await(() -> ShadowDialog.getLatestDialog() instanceof DebugProgressDialog
                        && ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(android.R.id.progress)).getProgress() == 1);
                final android.app.Dialog progress = ShadowDialog.getLatestDialog();
                assertTrue(progress.isShowing());
                assertEquals(3, ((ProgressBar) progress.findViewById(android.R.id.progress)).getMax());
                assertEquals("a.html", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());

                out.println("{\"type\": \"startInfo\", \"startInfo\": \"start p\"}");
                await(() -> !progress.isShowing());
                assertFalse(progress.isShowing());
                // The start info is saved under a folder named by the appId, A2, inside the
                // activity's files directory.
                assertEquals("start p", new String(Files.readAllBytes(new File(activity.getFilesDir(), "A2/startInfo.txt").toPath()), "UTF-8"));
            }
        }
    }

    @Test
    public void anActivityMadeAfterADestroyShowsTheBallInItsOwnWindow() {
        ball.hide();
        // The old activity is destroyed while the ball singleton survives. The assertion checks
        // that showing again takes the new window's token, not the destroyed one's.
        controller.destroy();
        final Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        final FloatBallView again = FloatBallView.getInstance(next);
        again.show();
        assertSame(next.getWindow().getAttributes().token, ((WindowManager.LayoutParams) again.getLayoutParams()).token);
    }

    @Test
    public void tapOpensTheDialogOnlyWhenReadyAndNotChecked() {
        // With debug not yet enabled, a tap opens nothing. A checker returning true also blocks
        // the dialog, and only false lets it open.
        tap();
        assertNull(ShadowDialog.getLatestDialog());
        ball.setDebugEnabled(true);
        ball.setChecker(() -> true);
        tap();
        assertNull(ShadowDialog.getLatestDialog());
        ball.setChecker(() -> false);
        tap();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedConnectionIsReportedAsFailed() throws Exception {
        ball.setDebugEnabled(true);
        // Binding and then closing frees a port with no listener, so the connect is refused.
        final ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        final TextView status = submit("127.0.0.1:" + closed.getLocalPort());
        // Status 0 marks failure, against 1 for a connection in the first test.
        assertTrue(result, result.startsWith("0 "));
        assertEquals("连接失败！\n请检查ip和port，确保手机和IDE在同一个WiFi下", ShadowToast.getTextOfLatestToast());
        assertEquals("Connection failed", status.getText().toString());
    }

    @Test
    public void dimsAfterTheIdleDelayAndDragMovesTheWindow() {
        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        // At 4900 ms alpha is still 1. The extra 100 ms reaches 5000 ms, where it drops to 0.4.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1f, lp.alpha, 0f);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0.4f, lp.alpha, 0f);

        ball.setDebugEnabled(true);
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // A touch down restores full alpha before any move.
        assertEquals(1f, lp.alpha, 0f);
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        // The window is centred on the finger: x is 100 minus half the width. y also subtracts the
        // status bar height, since the window's y is measured below it.
        assertEquals(100 - lp.width / 2, lp.x);
        assertEquals(300 - ScreenUtil.getStatusBarHeight(activity) - lp.height / 2, lp.y);
        // a drag is no tap
        assertNull(ShadowDialog.getLatestDialog());
    }
}
