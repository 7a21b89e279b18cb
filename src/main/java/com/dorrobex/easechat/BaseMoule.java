package com.dorrobex.easechat;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

/**
 * The chat module's base: a module the host makes for a page.
 */
public class BaseMoule extends UZModule {
    public BaseMoule(UZWebView webView) {
        super(webView);
    }
}
