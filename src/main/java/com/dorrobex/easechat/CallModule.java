/*
 * Wraps the given web view in a module by passing it to BaseMoule's constructor, adding nothing
 * else.
 */
package com.dorrobex.easechat;

import com.uzmap.pkg.uzcore.UZWebView;

public class CallModule extends BaseMoule {
    public CallModule(UZWebView webView) {
        super(webView);
    }
}
