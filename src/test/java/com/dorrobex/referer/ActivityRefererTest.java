/*
 * Runs start scripts through ActivityReferer into a FrameLayout root and checks the views they
 * build, the errors they report and the lifecycle events sent to the handler. Scripts are written
 * to the app's files directory or served from a local HTTP server. A local path runs during start,
 * while a remote one finishes later, so those tests poll with await. The Host double records each
 * event code, and each error as "LEVEL uri:line message"; setUp wires it in as both error listener
 * and handler.
 */
package com.dorrobex.referer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.api.callback.ErrorSink;
import com.dorrobex.api.callback.RefererEvents;
import com.dorrobex.referer.core.ErrorReporter.ErrorCallback;
import com.dorrobex.referer.core.ErrorReporter.ReportLevel;
import com.dorrobex.referer.event.listener.EventListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityRefererTest {

    /**
     * One object stands in for every callback type the referer is given; the two overrides do all
     * the recording the tests read.
     */
    private static class Host implements RefererEvents, EventListener, ErrorSink, ErrorCallback {
        final List<Integer> events = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onEvent(int event, Object data) {
            events.add(event);
        }

        @Override
        public void onError(ReportLevel level, String message, String uri, int line) {
            errors.add(level + " " + uri + ":" + line + " " + message);
        }
    }

    private final Host host = new Host();
    private Context context;
    private FrameLayout root;
    private ActivityReferer referer;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        root = new FrameLayout(context);
        referer = ActivityReferer.create(root);
        // The cast fixes which of Host's interfaces the argument is passed as.
        referer.setErrorListener((RefererEvents) host);
        referer.setHandler(host);
    }

    /**
     * Builds script text that makes a TextView tagged with the given name and the text Hello, then
     * adds it to root. The script expects context, root and the Packages prefix to be provided by
     * the script runtime.
     */
    private static String label(String name) {
        return "var v = new Packages.android.widget.TextView(context);\n"
                + "v.setTag('" + name + "');\nv.setText('Hello');\nroot.addView(v);\n";
    }

    /**
     * Writes the script as UTF-8 into the files directory and returns the full path, which doubles
     * as the start URL.
     */
    private String write(String name, String script) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Looks the view up by the tag the label script sets; it throws if the lookup returns null or
     * the view is not a TextView.
     */
    private String text(String name) {
        return ((TextView) referer.getView(name)).getText().toString();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * posted work runs; the last assertion fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void runsStartScriptAndItsViews() throws Exception {
        String path = write("main.js", label("title"));
        // A local file runs inside start, so the view is there straight away. evaluateScript then
        // runs in the same scope, where root is still bound.
        referer.start(path);
        assertEquals(path, referer.getUrl());
        assertEquals("Hello", text("title"));
        referer.evaluateScript("root.findViewWithTag('title').setText('Changed')");
        assertEquals("Changed", text("title"));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void fetchesRemoteStartScript() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/main.js", exchange -> {
            byte[] body = label("title").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
            referer.start(base + "main.js");
            // The remote start returns before the script arrives; getStartJs becoming non-null
            // marks the load.
            await(() -> referer.getStartJs() != null);
            assertEquals(base + "main.js", referer.getUrl());
            assertEquals("Hello", text("title"));

            // a failed download is a missing script
            referer.start(base + "none.js");
            await(() -> !host.errors.isEmpty());
            assertEquals("ERROR " + base + "none.js:0 start js \"" + base + "none.js\" do not found",
                    host.errors.get(0));

            // a destroy while the script loads leaves no frame to come
            referer.start(base + "main.js");
            referer.destroy();
            // Waits while the main looper stays idle, that is until something is posted to it or
            // about five seconds pass, then runs that work; the root must still be empty.
            for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, root.getChildCount());
        } finally {
            // stop(0) closes the server without waiting, and the finally block does this even when
            // an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void reportsScriptErrorWithLine() throws Exception {
        String path = write("bad.js", "var a = 1;\nnoSuchFunction();\n");
        referer.start(path);
        assertEquals(1, host.errors.size());
        assertTrue(host.errors.get(0), host.errors.get(0).startsWith("ERROR " + path + ":2 ReferenceError"));
    }

    @Test
    public void missingStartScriptKeepsRunningFrame() throws Exception {
        // A failed second start keeps the first script's URL and views and sends no event.
        String path = write("main.js", label("title"));
        referer.start(path);
        String missing = new File(context.getFilesDir(), "none.js").getPath();
        referer.start(missing);
        assertEquals(Arrays.asList("ERROR " + missing + ":0 start js \"" + missing + "\" do not found"),
                host.errors);
        assertEquals(path, referer.getUrl());
        assertEquals("Hello", text("title"));
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void secondStartReleasesFirstFrame() throws Exception {
        // The second start releases the first frame: event 4 is sent once and a's view is removed,
        // so root holds one child.
        referer.start(write("a.js", label("a")));
        referer.start(write("b.js", label("b")));
        assertEquals(Arrays.asList(4), host.events);
        assertNull(referer.getView("a"));
        assertNotNull(referer.getView("b"));
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void lifecycleEventsUntilDestroy() throws Exception {
        referer.start(write("main.js", label("title")));
        // Pause, resume and destroy record 2, 1 and 4 in that order; the visibility change is
        // passed on to the root's child.
        referer.onPause();
        referer.onResume();
        referer.onVisibilityChanged(View.GONE);
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());
        referer.destroy();
        assertEquals(Arrays.asList(2, 1, 4), host.events);
        assertEquals(0, root.getChildCount());
        assertTrue(referer.isDestroyed());

        // After destroy the lifecycle calls send nothing more, and getUrl throws
        // NullPointerException.
        referer.onResume();
        referer.onPause();
        assertEquals(3, host.events.size());
        assertThrows(NullPointerException.class, referer::getUrl);
    }
}
