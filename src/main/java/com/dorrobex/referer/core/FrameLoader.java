/*
 * Makes a referer's current frame and runs its start script there with the Rhino interpreter.
 * createFrame must come before start, which marks the frame running and evaluates the script text
 * under its URI; a later createFrame replaces the frame that start uses. A frame keeps one scope,
 * made when it is built, that its later evaluations share, so globals one script sets are seen by
 * the next. Script errors go to the referer's error callback and frame events to its event
 * listener.
 */
package com.dorrobex.referer.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrobex.referer.AndroidReferer;
import com.dorrobex.referer.RefererFrame;
import com.dorrobex.referer.core.ErrorReporter.ErrorCallback;
import com.dorrobex.referer.core.ErrorReporter.ReportLevel;
import com.dorrobex.referer.event.listener.EventListener;
import com.dorrobex.referer.script.ScriptEvaluator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Makes a referer's frame and runs its start script in it.
 */
public class FrameLoader {

    private final AndroidReferer referer;
    private Frame frame;

    public FrameLoader(AndroidReferer referer) {
        this.referer = referer;
    }

    /**
     * The frame is a layer laid over the referer's root view. Its scripts see that layer as root
     * and the referer's context as context, and build their views in it.
     */
    public RefererFrame createFrame(StartScript startJs) {
        frame = new Frame(startJs);
        return frame;
    }

    public void start() {
        frame.running = true;
        frame.run(frame.startJs.getSource(), frame.startJs.getPath());
    }

    // Interpreted, since Android can't load the classes the compiler would make
    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private final class Frame implements RefererFrame, ScriptEvaluator.ScriptContext {

        private final StartScript startJs;
        private final FrameLayout layer;
        private Scriptable scope;
        private boolean running;

        Frame(StartScript startJs) {
            this.startJs = startJs;
            layer = new FrameLayout(referer.getContext());
            // The layer fills the root view and is attached as the frame is made, before any
            // script runs.
            referer.getRootView().addView(layer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A Rhino context belongs to the thread that entered it, so one is entered for each
            // step and closed after it, while the scope made here lives on in the frame.
            try (Context cx = enter()) {
                scope = cx.initStandardObjects();
                ScriptableObject.putProperty(scope, "root", Context.javaToJS(layer, scope));
                ScriptableObject.putProperty(scope, "context", Context.javaToJS(referer.getContext(), scope));
            }
        }

        // A script error goes to the referer's error callback with the uri and line it came from
        void run(String script, String uri) {
            try (Context cx = enter()) {
                // Lines count from 1, so an error's line matches the script's own numbering.
                cx.evaluateString(scope, script, uri, 1, null);
            } catch (RhinoException e) {
                ErrorCallback callback = referer.getErrorListener();
                if (callback != null) {
                    callback.onError(ReportLevel.ERROR, e.details(), e.sourceName(), e.lineNumber());
                }
            }
        }

        @Override
        public void evaluate(String script) {
            // Snippets run under the uri "eval", which is the source an error from one reports.
            run(script, "eval");
        }

        @Override
        public void dispatch(int event, Object data) {
            EventListener listener = referer.getEventListener();
            if (listener != null) {
                listener.onEvent(event, data);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            layer.setVisibility(visibility);
        }

        @Override
        public void release() {
            running = false;
            referer.getRootView().removeView(layer);
        }

        @Override
        public void destroy() {
            running = false;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public View findView(String name) {
            // Looks the name up among view tags in the layer, the layer included, so only views
            // tagged with that exact string are found.
            return layer.findViewWithTag(name);
        }

        @Override
        public ScriptContext getScriptContext() {
            return this;
        }
    }
}
