/*
 * Runs the lifecycle of one script-driven frame. start turns a URI into a StartScript: URIs
 * beginning with "http" go through AsyncLoader, and any other URI is handled inline. loadStartJs
 * then releases a running frame and builds a new one through FrameLoader, which receives this
 * object. destroy ends the frame and sets a flag that drops a start that is still pending. The
 * handler, event listener and error callback are stored here and exposed through getters. The
 * frame and startJs fields are assigned together and cleared together.
 */
package com.dorrobex.referer;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.api.RefererHandler;
import com.dorrobex.referer.core.ErrorReporter.ErrorCallback;
import com.dorrobex.referer.core.ErrorReporter.ReportLevel;
import com.dorrobex.referer.core.FrameLoader;
import com.dorrobex.referer.core.StartScript;
import com.dorrobex.referer.event.listener.EventListener;
import com.dorrobex.referer.loader.AsyncLoader;
import com.dorrobex.referer.loader.UriParts;
import com.deepe.debug.Logger;
import com.deepe.debug.Tracer;

public class AndroidReferer {

    private RefererHandler handler;
    private EventListener eventListener;
    private Context context;
    private ErrorCallback errorListener;
    private StartScript startJs;
    /**
     * Set only by destroy and never reset, and the async start callback reads it to discard a
     * result that arrives late.
     */
    private boolean destroyed;
    /**
     * Protected so subclasses can forward lifecycle events to it. It is null before start and
     * after release or destroy.
     */
    protected RefererFrame frame;


    public AndroidReferer(Context context) {
        this.context = context;
    }

    /**
     * Unlike destroy, this calls frame.release rather than frame.destroy and leaves the destroyed
     * flag alone, so another start can follow.
     */
    private void release() {
        if (frame != null) {
            frame.dispatch(4, null);
            frame.release();
        }
        startJs = null;
        frame = null;
    }

    private final void loadStartJs(StartScript startJs) {
        if (startJs == null) {
            throw new NullPointerException("start js can not be null");
        }

        // A missing script is reported at ERROR level with its path and a zero last argument. The
        // current frame is not touched.
        if (startJs.isMissing()) {
            if (errorListener != null) {
                String uri = startJs.getPath();
                errorListener.onError(ReportLevel.ERROR, "start js \"" + uri + "\" do not found", uri, 0);
            }
            return;
        }

        Tracer.getInstance().begin();

        // Only a running frame is released here; a frame that is not running just has its field
        // replaced.
        if (frame != null && frame.isRunning()) {
            release();
        }

        this.startJs = startJs;
        FrameLoader loader = new FrameLoader(this);
        // frame is assigned before loader.start, so the field already holds the new frame while
        // the loader runs.
        this.frame = loader.createFrame(startJs);
        loader.start();
        Tracer.getInstance().end();
    }

    /**
     * UriParts splits the URI into a location and a base, and the module root is always the
     * relative path "widget/modules".
     */
    static final StartScript buildStartJs(String startUri) {
        UriParts parts = new UriParts(startUri);
        StartScript startJs = new StartScript(parts.getLocation());
        startJs.setBase(parts.getBase());
        startJs.setModuleRoot(Uri.parse("widget/modules"));
        return startJs;
    }

    public final void setErrorCallback(ErrorCallback errorListener) {
        this.errorListener = errorListener;
    }

    public final void setErrorListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setHandler(RefererHandler handler) {
        this.handler = handler;
    }

    public View findView(String name) {
        // There is no null check, so this needs a frame from a completed start.
        return frame.findView(name);
    }

    public final void start(String startUri) {
        if (startUri == null) {
            throw new NullPointerException("start uri can not be null");
        }

        // Any prefix match takes this path, including "https" URIs. load builds the script, and
        // onLoaded passes the result to onStartJs.
        if (startUri.startsWith("http")) {
            // Remote start scripts are prepared off the calling thread
            AsyncLoader.execute(new AsyncLoader.LoaderCallback() {

                public StartScript createStartJs() {
                    return buildStartJs(startUri);
                }

                public void onStartJs(StartScript startJs) {
                    // a destroy while the script loaded ends the start
                    if (!destroyed) {
                        loadStartJs(startJs);
                    }
                }

                @Override
                public void onLoaded(Object result) {
                    // load returns the StartScript from createStartJs, so this cast matches it.
                    onStartJs((StartScript) result);
                }

                @Override
                public Object load() {
                    return createStartJs();
                }
            });
        } else {
            // A local URI is built and loaded on the caller's thread before start returns.
            StartScript startJs = buildStartJs(startUri);
            loadStartJs(startJs);
        }
    }

    public void destroy() {
        if (frame != null) {
            frame.dispatch(4, null);
            frame.destroy();
        }
        startJs = null;
        frame = null;
        destroyed = true;
        Logger.debug("AndroidReferer destroy ... " + (frame != null));
    }

    public void evaluateScript(String script) {
        // Before start or after destroy, the script is ignored without an error.
        if (frame == null)
            return;
        frame.getScriptContext().evaluate(script);
    }

    public ViewGroup getRootView() {
        // Has no root view of its own; ActivityReferer overrides this.
        return null;
    }

    public final EventListener getEventListener() {
        return eventListener;
    }

    public final ErrorCallback getErrorListener() {
        return errorListener;
    }

    public final RefererHandler getHandler() {
        return handler;
    }

    public final Context getContext() {
        return context;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    public final boolean isSupported() {
        return com.deepe.Platform.isSupported();
    }

    public final StartScript getStartJs() {
        return startJs;
    }
}
