package com.dorrobex.engine;

import android.content.Context;

import com.dorrobex.engine.event.EventBus;

/**
 * What the elements are made in: the context of their views and the bus their events go out on.
 */
public class EngineHost {

    private final Context context;
    private final EventBus eventBus = new EventBus();

    public EngineHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
