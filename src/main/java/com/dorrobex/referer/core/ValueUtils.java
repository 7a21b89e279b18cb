package com.dorrobex.referer.core;

import org.json.JSONObject;

public final class ValueUtils {

    /**
     * Java's null and JSON's null both count.
     */
    public static boolean isNullValue(Object value) {
        return value == null || value == JSONObject.NULL;
    }
}
