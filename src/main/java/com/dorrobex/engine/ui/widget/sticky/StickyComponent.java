/*
 * Registers the "sticky" element. It creates StickyView instances and one shared
 * StickyAttributeBinder, and it maps the "scroll" event onto the view's fixed mode rather than
 * onto a normal listener.
 */
package com.dorrobex.engine.ui.widget.sticky;

import android.view.View;

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.binding.StyleBinder;
import com.dorrobex.engine.ui.ElementComponent;

public class StickyComponent extends ElementComponent {

    private final StickyAttributeBinder binder;

    public StickyComponent(EngineHost host) {
        super(host);
        this.binder = new StickyAttributeBinder(host);
    }

    @Override
    public View onCreateView(AttributeMap data) {
        return createView(data);
    }

    @Override
    public StyleBinder getBinder(Object view) {
        return binderFor((StickyView) view);
    }

    public StickyAttributeBinder binderFor(StickyView view) {
        return binder;
    }

    @Override
    public String getTagName() {
        return "sticky";
    }

    @Override
    public void setEventEnabled(String method, View view, String event, boolean enabled) {
        setEventEnabled(method, (StickyView) view, event, enabled);
    }

    public void setEventEnabled(String method, StickyView view, String event, boolean enabled) {
        // Enabling "scroll" makes the view create its own emitter. Every other event is handled by
        // the base class.
        if ("scroll".equals(event)) {
            view.setFixed(enabled);
        } else {
            super.setEventEnabled(method, view, event, enabled);
        }
    }


    /**
     * The attribute map is not used here, and the view is built from the host alone.
     */
    public StickyView createView(AttributeMap data) {
        return new StickyView(getHost());
    }

}
