package com.dorrobex.engine.ui;

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.binding.StyleBinder;
import com.dorrobex.engine.util.DisplayUtil;

/**
 * The base of an element's attribute binder.
 */
public abstract class ElementBinder<V> implements StyleBinder<V> {

    protected ElementBinder(EngineHost host) {
    }

    // a dp value of the map in px; 0 when absent
    protected int getDimension(AttributeMap data, String key) {
        Integer dp = data.getInt(key);
        return dp == null ? 0 : DisplayUtil.dpToPx(dp);
    }
}
