/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the kit's log switch, written from its callers. Messages go to
 * android.util.Log while DEBUG is on.
 */
package com.midarel.beacon.kit;

import android.util.Log;

public class Logger {

    public static boolean DEBUG = true;

    public static void setEnable(boolean enable) {
        DEBUG = enable;
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
