/*
 * Null and the zero-length string count as empty; a blank string does not.
 */
package com.uzmap.pkg.uzcore.widget;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
