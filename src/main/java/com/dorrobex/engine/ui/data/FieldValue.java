package com.dorrobex.engine.ui.data;

/**
 * A form field's value under the field's name.
 */
public class FieldValue {

    private final String name;
    private final Object value;

    public FieldValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
