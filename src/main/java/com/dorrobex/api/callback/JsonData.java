package com.dorrobex.api.callback;

import org.json.JSONObject;

/**
 * A value that can be given out as JSON.
 */
public interface JsonData {

    JSONObject toJsonObject();

    String toJson();
}
