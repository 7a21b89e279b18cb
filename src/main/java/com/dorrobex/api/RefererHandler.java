package com.dorrobex.api;

/**
 * A host's handler, kept by the referer for it.
 */
public interface RefererHandler {

}
