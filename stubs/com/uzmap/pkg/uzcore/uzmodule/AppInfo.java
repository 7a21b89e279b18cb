// Stand-in for the module host's app description: plain, called members only. It holds the app's
// feature values, by module name and key.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {

    private final Map<String, Map<String, String>> features = new HashMap<>();

    public void putFeatureValue(String module, String key, String value) {
        features.computeIfAbsent(module, m -> new HashMap<>()).put(key, value);
    }

    // null when the app declares no such value.
    public String getFeatureValue(String module, String key) {
        Map<String, String> values = features.get(module);
        return values == null ? null : values.get(key);
    }
}
