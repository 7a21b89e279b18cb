package com.dorrobex.api;

import android.view.ViewGroup;

import com.dorrobex.api.callback.ErrorSink;
import com.dorrobex.api.callback.RefererEvents;

/**
 * What a host activity calls on the referer that runs a start script over its view.
 */
public interface RefererApi {

    Object getView(String name);

    void onResume();

    void onPause();

    void onVisibilityChanged(int visibility);

    void setErrorListener(RefererEvents listener);

    void setHandler(ErrorSink errorCallback);

    void setHandler(RefererHandler handler);

    String getUrl();

    void destroy();

    ViewGroup getRootView();
}
