package com.dorrobex.engine.binding;

import com.dorrobex.engine.AttributeMap;

/**
 * Applies an element's attributes or style to its view.
 */
public interface StyleBinder<V> {

    void bind(V view, AttributeMap data);
}
