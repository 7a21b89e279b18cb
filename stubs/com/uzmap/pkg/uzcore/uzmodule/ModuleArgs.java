// Stand-in for the module host's attribute set of a call or an element: plain, called members only, over JSON.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class ModuleArgs {

    private final JSONObject json;

    public ModuleArgs(JSONObject json) {
        this.json = json;
    }

    public boolean isNull(String name) {
        return json.isNull(name);
    }

    public String optString(String name) {
        return json.optString(name);
    }

    public int optInt(String name, int fallback) {
        return json.optInt(name, fallback);
    }
}
