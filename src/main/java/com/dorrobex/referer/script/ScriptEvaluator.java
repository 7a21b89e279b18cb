package com.dorrobex.referer.script;

import android.view.View;

/**
 * A frame that runs scripts: its events, its views, its life and the context its scripts run in.
 */
public interface ScriptEvaluator {

    // Passes an event (1 resume, 2 pause, 4 going away) and its data on to the listener
    void dispatch(int event, Object data);

    void setVisibility(int visibility);

    // Stops the frame and takes its views off the root view
    void release();

    // Stops the frame and leaves its views where they are
    void destroy();

    boolean isRunning();

    // The view the scripts tagged with this name, or null
    View findView(String name);

    ScriptContext getScriptContext();

    interface ScriptContext {

        void evaluate(String script);
    }
}
