package com.dorrobex.engine.ui.widget.form;

import com.dorrobex.engine.ui.data.FieldValue;

/**
 * A view a form reads its value from and resets.
 */
public interface FormField {

    int getType();

    FieldValue getFieldValue();

    void reset();
}
