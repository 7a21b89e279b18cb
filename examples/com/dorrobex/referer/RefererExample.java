/*
 * Runs an ActivityReferer over a FrameLayout in a Robolectric activity. It first writes main.js,
 * which builds a TextView tagged 'title' and adds it to root. It starts the referer on that file,
 * reads the title, and changes it through evaluateScript. It then drives pause, resume and
 * visibility, destroys the referer, and starts a path with no file behind it. The nested Host is
 * registered both as the error listener and as the handler; it records event codes in order and
 * prints each error it is given.
 */
package com.dorrobex.referer;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.api.callback.ErrorSink;
import com.dorrobex.api.callback.RefererEvents;
import com.dorrobex.referer.core.ErrorReporter.ErrorCallback;
import com.dorrobex.referer.core.ErrorReporter.ReportLevel;
import com.dorrobex.referer.event.listener.EventListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays a host activity: runs a start script over its view, drives the referer's lifecycle and
 * starts a script that isn't there.
 */
@RunWith(RobolectricTestRunner.class)
public class RefererExample {

    /**
     * Implements the pairs the referer expects: a RefererEvents that is also an EventListener, and
     * an ErrorSink that is also an ErrorCallback.
     */
    private static class Host implements RefererEvents, EventListener, ErrorSink, ErrorCallback {
        /**
         * Event codes in arrival order, printed once the referer is destroyed.
         */
        final List<Integer> events = new ArrayList<>();

        @Override
        public void onEvent(int event, Object data) {
            events.add(event);
        }

        @Override
        public void onError(ReportLevel level, String message, String uri, int line) {
            System.out.println("error callback: " + level + " " + message + " (uri " + uri + ", line " + line + ")");
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        File startJs = new File(activity.getFilesDir(), "main.js");
        Files.write(startJs.toPath(), ("var title = new Packages.android.widget.TextView(context);\n"
                + "title.setTag('title');\n"
                + "title.setText('Hello from the start script');\n"
                + "root.addView(title);\n").getBytes(StandardCharsets.UTF_8));

        Host host = new Host();
        ActivityReferer referer = ActivityReferer.create(root);
        referer.setErrorListener((RefererEvents) host);
        // Host is an ErrorSink but not a RefererHandler, so this call resolves to
        // setHandler(ErrorSink).
        referer.setHandler(host);

        referer.start(startJs.getPath());
        System.out.println("started: " + referer.getUrl());
        // The name matches the tag the start script gave its TextView, so getView is read only
        // after start has run the script.
        System.out.println("title: " + ((TextView) referer.getView("title")).getText());
        // The script finds the same view through root, so the title printed next shows whether
        // scripts and getView share one view tree.
        referer.evaluateScript("root.findViewWithTag('title').setText('Changed by a script')");
        System.out.println("title after evaluateScript: " + ((TextView) referer.getView("title")).getText());

        referer.onPause();
        referer.onResume();
        referer.onVisibilityChanged(View.INVISIBLE);
        // Reads the root's first child as the referer's frame.
        System.out.println("frame visible after onVisibilityChanged(INVISIBLE): "
                + (root.getChildAt(0).getVisibility() == View.VISIBLE));
        referer.destroy();
        System.out.println("events heard (1 resume, 2 pause, 4 gone): " + host.events);
        System.out.println("views left in the root after destroy: " + root.getChildCount());

        // Never written, so start is given a path with no file behind it; any report arrives
        // through Host.onError.
        String missing = new File(activity.getFilesDir(), "missing.js").getPath();
        System.out.println("starting " + missing);
        referer.start(missing);
    }
}
