package com.dorrobex.referer.event.listener;

/**
 * Hears the events of a referer's frame: 1 resume, 2 pause, 4 the frame going away.
 */
public interface EventListener {

    void onEvent(int event, Object data);
}
