// Stand-in for the chat SDK's log switch: plain. The stand-in writes no log.
package com.hyphenate.util;

public class EMLog {
    public static boolean debugMode;
}
