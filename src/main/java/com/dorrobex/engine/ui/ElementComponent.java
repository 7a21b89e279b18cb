/*
 * The base of an element, which subclasses extend by making its view and binder and naming its
 * tag. It applies size and background style and switches click events onto the host's event bus.
 * Style width and height are read as dp and set in px, and a background colour that can't be
 * parsed becomes transparent.
 */
package com.dorrobex.engine.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.binding.StyleBinder;
import com.dorrobex.engine.ui.data.EventDetail;
import com.dorrobex.engine.util.ColorUtil;
import com.dorrobex.engine.util.DisplayUtil;
import com.dorrobex.engine.util.TextUtil;

/**
 * The base of an element: makes its view, binds it and turns its events on and off.
 */
public abstract class ElementComponent {

    private final EngineHost host;

    protected ElementComponent(EngineHost host) {
        this.host = host;
    }

    public EngineHost getHost() {
        return host;
    }

    public Context getContext() {
        return host.getContext();
    }

    public abstract View onCreateView(AttributeMap data);

    public abstract StyleBinder getBinder(Object view);

    public abstract String getTagName();

    // width and height are in dp
    public void applyStyle(View view, AttributeMap style) {
        // A view not yet in a layout has no params, so wrap-content params start it; a width or
        // height the style leaves out keeps what the params already had.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Integer width = style.getInt("width");
        if (width != null) {
            params.width = DisplayUtil.dpToPx(width);
        }
        Integer height = style.getInt("height");
        if (height != null) {
            params.height = DisplayUtil.dpToPx(height);
        }
        view.setLayoutParams(params);

        String color = style.getString("backgroundColor");
        if (!TextUtil.isEmpty(color)) {
            view.setBackgroundColor(ColorUtil.parseColor(color, Color.TRANSPARENT));
        }
    }

    public void setEventEnabled(String method, View view, String event, boolean enabled) {
        if ("click".equals(event)) {
            // Enabling gets an emitter from the host's bus on each click, and disabling clears the
            // listener; events other than click are ignored.
            view.setOnClickListener(enabled
                    ? v -> host.getEventBus().emitterFor(v).emit("click", new EventDetail())
                    : null);
        }
    }

    public AttributeMap getDefaultStyle() {
        return new AttributeMap();
    }
}
