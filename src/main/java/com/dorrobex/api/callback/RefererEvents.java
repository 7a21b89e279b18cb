package com.dorrobex.api.callback;

/**
 * A host's receiver of the referer's frame events. The referer takes one that is also an
 * EventListener.
 */
public interface RefererEvents {

}
