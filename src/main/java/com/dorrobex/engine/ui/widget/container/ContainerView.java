package com.dorrobex.engine.ui.widget.container;

import android.widget.FrameLayout;

import com.dorrobex.engine.EngineHost;

/**
 * A view group made from the host, holding an element's children.
 */
public class ContainerView extends FrameLayout {

    private final EngineHost host;

    public ContainerView(EngineHost host) {
        super(host.getContext());
        this.host = host;
    }

    public EngineHost getHost() {
        return host;
    }
}
