/*
 * Stand-in for the log switch of the scanner library com.android.scanner, which no registry serves:
 * the app only turns it off; MidarelBeaconManager logs each advertisement it reads through it.
 */
package com.android.scanner;

import android.util.Log;

public class Logger {

    private static boolean enable = true;

    public static void setEnable(boolean enable) {
        Logger.enable = enable;
    }

    public static void debug(String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }
}
