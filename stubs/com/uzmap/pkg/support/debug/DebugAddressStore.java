// Stand-in for the engine runtime's store of the last debug address: plain, called members only; in shared preferences.
package com.uzmap.pkg.support.debug;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugAddressStore {

    private final SharedPreferences prefs;

    private DebugAddressStore(Context context) {
        prefs = context.getSharedPreferences("debug", Context.MODE_PRIVATE);
    }

    public static DebugAddressStore get(Context context) {
        return new DebugAddressStore(context);
    }

    // host:port, or null
    public String getAddress() {
        return prefs.getString("address", null);
    }

    public void setAddress(String address) {
        prefs.edit().putString("address", address).apply();
    }
}
