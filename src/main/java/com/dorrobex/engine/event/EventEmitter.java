package com.dorrobex.engine.event;

import com.dorrobex.engine.ui.data.EventDetail;

/**
 * Sends the events of one element's view.
 */
public interface EventEmitter {

    void emit(String name, EventDetail detail);
}
