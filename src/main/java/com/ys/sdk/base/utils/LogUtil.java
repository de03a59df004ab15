/*
 * Thin wrapper over android.util.Log. It writes info and warning lines under the single tag YsSdk,
 * which the tests filter on.
 */
package com.ys.sdk.base.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "YsSdk";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }
}
