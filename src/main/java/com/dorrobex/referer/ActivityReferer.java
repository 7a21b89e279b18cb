/*
 * Binds the referer engine to a host's root ViewGroup and implements RefererApi on top of
 * AndroidReferer. Lifecycle calls for resume, pause and visibility are forwarded to the current
 * frame, and each one does nothing until start has created that frame. The public callback types
 * are cast to the engine's own listener types before they are stored in the base class. Destroy
 * tears down the frame first and then empties the root view.
 */
package com.dorrobex.referer;

import android.view.ViewGroup;

import com.dorrobex.api.RefererApi;
import com.dorrobex.api.RefererHandler;
import com.dorrobex.api.callback.ErrorSink;
import com.dorrobex.api.callback.RefererEvents;
import com.dorrobex.referer.core.ErrorReporter;
import com.dorrobex.referer.core.StartScript;
import com.dorrobex.referer.event.listener.EventListener;
import com.deepe.debug.Logger;

public class ActivityReferer extends AndroidReferer implements RefererApi {

    /**
     * Supplied once at construction and never replaced; getRootView returns it and destroy clears
     * its children.
     */
    private ViewGroup rootView;

    /**
     * Reads the context from rootView before storing it, so a null view throws here; create checks
     * for null first to give a clearer message.
     */
    public ActivityReferer(ViewGroup rootView) {
        super(rootView.getContext());
        this.rootView = rootView;
    }

    public static final ActivityReferer create(ViewGroup rootView) {
        if (rootView == null) {
            throw new NullPointerException("root view can not be null");
        }
        return new ActivityReferer(rootView);
    }

    @Override
    public Object getView(String name) {
        // Delegates to AndroidReferer.findView, which reads frame without a null check, so start
        // must have built a frame first.
        return findView(name);
    }

    @Override
    public final void onResume() {
        Logger.debug("ActivityReferer onResume ... ");
        if (frame != null) {
            // Code 1 goes to the frame on resume and code 2 on pause.
            frame.dispatch(1, null);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        Logger.debug("ActivityReferer onVisibilityChanged ... ");
        if (frame != null) {
            frame.setVisibility(visibility);
        }
    }

    @Override
    public void setErrorListener(RefererEvents listener) {
        // The listener must also implement EventListener, otherwise the cast throws
        // ClassCastException.
        super.setErrorListener((EventListener) listener);
    }

    @Override
    public void setHandler(ErrorSink errorCallback) {
        // The sink must also be an ErrorReporter.ErrorCallback, or the cast fails.
        super.setErrorCallback((ErrorReporter.ErrorCallback) errorCallback);
    }

    @Override
    public final void setHandler(RefererHandler handler) {
        super.setHandler(handler);
    }

    @Override
    public final void onPause() {
        Logger.debug("ActivityReferer onPause ... ");
        if (frame != null) {
            frame.dispatch(2, null);
        }
    }

    @Override
    public String getUrl() {
        StartScript js = getStartJs();
        // getStartJs is null before start and after destroy, so this call needs a loaded start
        // script.
        return js.getPath();
    }

    @Override
    public final void destroy() {
        // The base class dispatches to and destroys the frame before the root view's children are
        // removed.
        super.destroy();
        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    @Override
    public final ViewGroup getRootView() {
        return rootView;
    }
}
