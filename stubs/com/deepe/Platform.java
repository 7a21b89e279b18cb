// Stand-in for the engine runtime's platform check: plain, called members only.
package com.deepe;

public final class Platform {

    /**
     * Supported where the runtime's script engine can be loaded.
     */
    public static boolean isSupported() {
        try {
            Class.forName("org.mozilla.javascript.Context");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
