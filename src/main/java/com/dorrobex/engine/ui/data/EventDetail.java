package com.dorrobex.engine.ui.data;

import java.util.LinkedHashMap;

/**
 * The detail an event carries: named values.
 */
public class EventDetail extends LinkedHashMap<String, Object> {
}
