/*
 * Hands each view an emitter that forwards its events to the single listener the host set; the
 * listener is read at emit time, so emitters made earlier reach a later one.
 */
package com.dorrobex.engine.event;

import android.view.View;

import com.dorrobex.engine.ui.data.EventDetail;

/**
 * Carries the elements' events to the listener the host registered.
 */
public class EventBus {

    public interface Listener {
        void onEvent(View view, String name, EventDetail detail);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public EventEmitter emitterFor(View view) {
        return (name, detail) -> {
            // Events emitted while no listener is set are dropped.
            if (listener != null) {
                listener.onEvent(view, name, detail);
            }
        };
    }
}
