/*
 * A frame type with no members of its own; its operations come from ScriptEvaluator.
 */
package com.dorrobex.referer;

import com.dorrobex.referer.script.ScriptEvaluator;

public interface RefererFrame extends ScriptEvaluator {

}
