// Stand-in for the engine runtime's text checks: plain, called members only.
package com.deepe.core.util;

public class TextChecks {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
